/*
 * Writes debug log lines tagged with the simple class name of a given object, each prefixed by the
 * class, method and line of the code that called log.
 */
package com.app.library.util;

import android.util.Log;

import java.util.regex.Pattern;

/** ログを出力します。 */
public class Logger {

    /**
     * 指定されたオブジェクトのクラス名を TAG とし, 呼び出し元と文字列を出力します。
     * @param context TAG に使うオブジェクト
     * @param object 出力する文字列
     */
    public static void log(Object context, String object) {
        String tag = getCallerTag();
        Log.d(context.getClass().getSimpleName(), tag + "\n" + object);
    }

    /** 呼び出し元のクラス名、メソッド名と行番号を返します。 */
    private static String getCallerTag() {
        // Index 4 skips the frames of the stack walk itself, getCallerTag and log, so this must
        // only be called directly from log.
        StackTraceElement ste = Thread.currentThread().getStackTrace()[4];
        String fqcn = ste.getClassName();

        Pattern p = Pattern.compile("\\.");
        String[] split = p.split(fqcn);
        // "com.app.Foo" gives "Foo", so the result reads like "Foo#onCreate:42".
        String className = split[split.length - 1];

        String methodName = ste.getMethodName();
        int lineNumber = ste.getLineNumber();

        return className + "#" + methodName + ":" + lineNumber;
    }
}
