/*
 * Wraps a view of type u in a RecyclerView holder and keeps a typed reference to it.
 */
package ironsource.com.facebook.ads.internal.view;

import android.support.v7.widget.RecyclerView;

public class ItemViewHolder extends RecyclerView.ViewHolder {

    public u view;

    public ItemViewHolder(u view) {
        super(view);
        this.view = view;
    }
}
