/*
 * A bottom sheet of bill filter categories, one row per valid category, with a checkmark on the
 * one whose key matches selectedCategory. Tapping a row reports that category's key to the
 * listener and closes the sheet, after which the scroll view is passed to the inherited
 * limitToScreen.
 */
package co.jaldalio.chatapp.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.WalletBillFilters;

import java.util.List;

public class WalletBillFilterDialog extends P2pBottomSheetDialog {
    public interface OnFilterSelected {
        void onSelected(String category);
    }

    public WalletBillFilterDialog(Context context, String selectedCategory,
                                  List<WalletBillFilters.Category> categories, OnFilterSelected listener) {
        super(context, R.color._F6FAF9);
        setSheetContentView(R.layout.dialog_wallet_bill_filter);

        LinearLayout container = findViewById(R.id.ll_bill_filter_options);
        LayoutInflater inflater = LayoutInflater.from(context);
        for (WalletBillFilters.Category category : categories) {
            // Entries with no category key are skipped, because the key is both what gets matched
            // and what gets reported.
            if (category == null || category.category == null) {
                continue;
            }
            View row = inflater.inflate(R.layout.item_wallet_bill_option, container, false);
            TextView option = row.findViewById(R.id.tv_bill_option);
            ImageView check = row.findViewById(R.id.iv_bill_option_check);
            // The label falls back to the key when there is no name.
            option.setText(category.name == null ? category.category : category.name);
            // A row is checked when its key equals selectedCategory; a null selection checks no
            // row, and duplicate keys would all be checked.
            check.setVisibility(category.category.equals(selectedCategory) ? View.VISIBLE : View.GONE);
            // Reports the key, not the label, then closes.
            row.setOnClickListener(v -> {
                listener.onSelected(category.category);
                dismiss();
            });
            container.addView(row);
        }

        limitToScreen(findViewById(R.id.sv_bill_filter));
    }
}
