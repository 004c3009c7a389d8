/*
 * Wraps one AlertDialog with chainable setters and a horizontal row of buttons as its custom view.
 * Each addAlertButton appends an equal-width button that remembers its number. A tap dismisses the
 * dialog and then passes that number, as a string, to the Lua handle if one is set. Every
 * dismissal, whether from a tap, a cancel or dismiss(), reaches the PSDialogListener through the
 * dialog's dismiss listener.
 */
package org.cocos2dx.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * The Lua alert dialog: an AlertDialog whose buttons are real Button views in a row below the
 * message. A tap closes the dialog and hands the button's number (1 for the first) to the Lua
 * listener. hide() keeps it alive for a later show(); dismiss() tells the PSDialogListener.
 */
public class PSDialog {

    private static final String TAG = "PSDialog";

    public interface PSDialogListener {
        void onDismiss(PSDialog dialog);
    }

    private final AlertDialog mDialog;
    private final LinearLayout mButtonLayout;
    /**
     * The number of buttons added so far, which is also the number of the last button added.
     */
    private int mButtonCount = 0;
    /**
     * The Lua function handle; 0 means a tap only closes the dialog.
     */
    private int mLuaListener = 0;
    private PSDialogListener mListener = null;

    public PSDialog(Context context) {
        mDialog = new AlertDialog.Builder(context).create();
        mButtonLayout = new LinearLayout(context);
        mButtonLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The layout itself is the dialog's view, so buttons added to it later appear without
        // rebuilding the dialog.
        mDialog.setView(mButtonLayout);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mListener != null) {
                    mListener.onDismiss(PSDialog.this);
                }
            }
        });
    }

    public PSDialog setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
        return this;
    }

    public PSDialog setMessage(String message) {
        mDialog.setMessage(message);
        return this;
    }

    public PSDialog setTitle(String title) {
        mDialog.setTitle(title);
        return this;
    }

    public PSDialog setLuaListener(int luaListener) {
        mLuaListener = luaListener;
        return this;
    }

    public PSDialog setListener(PSDialogListener listener) {
        mListener = listener;
        return this;
    }

    public PSDialog setIcon(Drawable icon) {
        if (icon != null) {
            mDialog.setIcon(icon);
        }
        return this;
    }

    /**
     * Adds a button at the end of the row and returns its number, counted from 1.
     */
    public int addAlertButton(String title) {
        mButtonCount++;
        // Copied to a final local because mButtonCount keeps growing; the first button reports 1
        // and the second reports 2.
        final int index = mButtonCount;
        Button button = new Button(mDialog.getContext());
        button.setText(title);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "button " + index + " tapped, lua listener " + mLuaListener);
                // Closed before Lua runs, so an alert that Lua opens now is not hidden behind it.
                dismiss();
                if (mLuaListener != 0) {
                    // mLuaListener is read at tap time, so a setLuaListener call made after the
                    // buttons were added still takes effect.
                    PSNative.CallLua(mLuaListener, String.valueOf(index));
                }
            }
        });
        mButtonLayout.addView(button, new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        return index;
    }

    public void show() {
        mDialog.show();
    }

    public void hide() {
        mDialog.hide();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }
}
