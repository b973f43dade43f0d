package com.zalvania.outof.grocerylistapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

/**
 * Edits an item's name, price and quantity, given as the arguments "content", "amount_of_money" and
 * "quantity". Saving hands the edited values to the callback and closes.
 */
public class FullscreenDialog extends DialogFragment {
    private Callback callback;

    public interface Callback {
        void onActionClick(String content, float price, int quantity);
    }

    public static FullscreenDialog newInstance() {
        return new FullscreenDialog();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_FullscreenDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fullscreen, container, false);
        final EditText content = view.findViewById(R.id.fullscreen_dialog_content);
        final EditText price = view.findViewById(R.id.fullscreen_dialog_price);
        final EditText quantity = view.findViewById(R.id.fullscreen_dialog_quantity);

        Bundle arguments = requireArguments();
        content.setText(arguments.getString("content"));
        price.setText(String.valueOf(arguments.getFloat("amount_of_money")));
        quantity.setText(String.valueOf(arguments.getInt("quantity")));

        view.findViewById(R.id.fullscreen_dialog_save).setOnClickListener(v -> {
            if (callback != null) {
                callback.onActionClick(content.getText().toString().trim(),
                        parse(price.getText().toString(), 0f), (int) parse(quantity.getText().toString(), 1f));
            }
            dismiss();
        });
        return view;
    }

    /** An empty or unreadable field keeps its default. */
    private static float parse(String text, float fallback) {
        try {
            return Float.parseFloat(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
