/*
 * Pairs a content type string with an InputStream of content. HttpUtil.postJson fills both,
 * leaving the content null when there is no payload.
 */
package com.pelmevex.android.service;

import java.io.InputStream;

public class ServiceResponse {
	
	private String contentType;
	private InputStream content;
	
	public String getContentType() {
		return contentType;
	}
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
	public InputStream getContent() {
		return content;
	}
	public void setContent(InputStream content) {
		this.content = content;
	}

}
