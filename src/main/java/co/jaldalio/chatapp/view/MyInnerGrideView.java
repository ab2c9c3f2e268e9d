/*
 * A RecyclerView subclass that only passes each of the three standard view constructors through to
 * RecyclerView, adding no behaviour of its own.
 */
package co.jaldalio.chatapp.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class MyInnerGrideView extends RecyclerView {


    public MyInnerGrideView(@NonNull Context context) {
        super(context);
    }

    public MyInnerGrideView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyInnerGrideView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
