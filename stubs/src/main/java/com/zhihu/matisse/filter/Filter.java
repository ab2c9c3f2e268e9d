// Stand-in for the unserved library Matisse (com.zhihu.matisse): a rule that can refuse a picked item.
package com.zhihu.matisse.filter;

import android.content.Context;
import android.net.Uri;

public abstract class Filter {
    /** Returns null when the item may be picked, else the reason shown to the user. */
    public abstract String filter(Context context, Uri uri, String mimeType, long size);
}
