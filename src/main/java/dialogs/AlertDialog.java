/*
 * Builder collects the options, and the private constructor turns them into one androidx dialog at
 * build time; show only displays it, so options changed after build have no effect. Button clicks
 * go through clicks to DialogClickListener with a DialogButton value, and list taps go to
 * ItemChoiceListener, which decides whether the dialog closes. A custom layout is inflated once
 * and kept for getCustomView, even when it is wrapped in a ScrollView.
 */
package dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import java.util.List;

/**
 * A dialog over androidx's AlertDialog, built with {@link Builder}.
 */
public class AlertDialog {

    /**
     * Created once in the constructor; every show call displays this same instance.
     */
    private final androidx.appcompat.app.AlertDialog dialog;
    /**
     * The inflated layout itself, never the ScrollView around it, so findViewById on it reaches
     * the layout's views.
     */
    private final View customView;

    private AlertDialog(final Builder b) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(b.context)
                .setTitle(b.title)
                .setMessage(b.message)
                .setCancelable(b.cancelable);
        // Layout id 0 means no custom view.
        if (b.customLayout != 0) {
            // Inflated with no parent, so the layout root's own layout params are not applied.
            View view = LayoutInflater.from(b.context).inflate(b.customLayout, null);
            customView = view;
            if (b.wrapInScroll) {
                ScrollView scrollView = new ScrollView(b.context);
                scrollView.addView(view);
                view = scrollView;
            }
            builder.setView(view);
        } else {
            customView = null;
        }
        // A button appears only when its label id is nonzero; a button with no listener still
        // shows and just closes the dialog.
        if (b.positiveLabel != 0) builder.setPositiveButton(b.positiveLabel, clicks(b.onPositive, DialogButton.POSITIVE));
        if (b.negativeLabel != 0) builder.setNegativeButton(b.negativeLabel, clicks(b.onNegative, DialogButton.NEGATIVE));
        // The list appears only when setItems was called; setSingleChoiceItems alone adds none.
        if (b.items != null) {
            final CharSequence[] items = b.items.toArray(new CharSequence[0]);
            builder.setSingleChoiceItems(items, b.selected, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    // dialog is read inside the click, long after the constructor has assigned it.
                    ListView list = dialog.getListView();
                    // Child views exist only for visible rows, so the position is made relative to
                    // the first visible one: item 12 with row 10 at the top is child 2.
                    View itemView = list.getChildAt(which - list.getFirstVisiblePosition());
                    // With no choice listener any tap closes the dialog; with one, the dialog
                    // stays open unless it returns true.
                    if (b.choiceListener == null || b.choiceListener.onItemSelected(AlertDialog.this, itemView, which, items[which])) {
                        d.dismiss();
                    }
                }
            });
        }
        dialog = builder.create();
    }

    private DialogInterface.OnClickListener clicks(final DialogClickListener listener, final DialogButton which) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int id) {
                // With a null listener the click does nothing beyond the dialog's own closing.
                if (listener != null) listener.onClick(AlertDialog.this, which);
            }
        };
    }

    /**
     * The view inflated from the builder's customView layout, or null.
     */
    public View getCustomView() {
        return customView;
    }

    public void show() {
        dialog.show();
    }

    public interface DialogClickListener {
        void onClick(AlertDialog dialog, DialogButton which);
    }

    public interface ItemChoiceListener {
        /**
         * Returns true to close the dialog.
         */
        boolean onItemSelected(AlertDialog dialog, View itemView, int which, CharSequence text);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private int positiveLabel;
        private int negativeLabel;
        private DialogClickListener onPositive;
        private DialogClickListener onNegative;
        /**
         * Back presses and taps outside close the dialog unless setCancelable(false) is called.
         */
        private boolean cancelable = true;
        private List<String> items;
        /**
         * -1 leaves no item checked at first.
         */
        private int selected = -1;
        private ItemChoiceListener choiceListener;
        private int customLayout;
        private boolean wrapInScroll;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder positiveLabel(int label) {
            this.positiveLabel = label;
            return this;
        }

        public Builder negativeLabel(int label) {
            this.negativeLabel = label;
            return this;
        }

        public Builder onPositive(DialogClickListener listener) {
            this.onPositive = listener;
            return this;
        }

        public Builder onNegative(DialogClickListener listener) {
            this.onNegative = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setItems(List<String> items) {
            this.items = items;
            return this;
        }

        public Builder setSingleChoiceItems(int selected, ItemChoiceListener listener) {
            this.selected = selected;
            this.choiceListener = listener;
            return this;
        }

        /**
         * wrapInScroll puts the layout inside a ScrollView so tall content scrolls.
         */
        public Builder customView(int layout, boolean wrapInScroll) {
            this.customLayout = layout;
            this.wrapInScroll = wrapInScroll;
            return this;
        }

        public AlertDialog build() {
            return new AlertDialog(this);
        }

        /**
         * Builds a new dialog on every call and returns it, so the result can be kept and shown
         * again.
         */
        public AlertDialog show() {
            AlertDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
