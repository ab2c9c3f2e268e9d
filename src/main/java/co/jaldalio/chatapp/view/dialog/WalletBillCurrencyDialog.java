/*
 * Lists wallet coins in a bottom sheet, one inflated row per WalletBillCoin showing its icon,
 * symbol, price, balance and USD value. A coin with an icon path gets a remote image; otherwise it
 * gets a round text badge in the coin's color. Tapping a row hands that coin to the listener and
 * closes the sheet. After the rows are added, the scroll view is passed to the inherited
 * limitToScreen.
 */
package co.jaldalio.chatapp.view.dialog;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.WalletBillCoin;
import co.jaldalio.chatapp.net.OssNetManager;

import com.bumptech.glide.Glide;

import java.util.List;

public class WalletBillCurrencyDialog extends P2pBottomSheetDialog {
    public interface OnCurrencySelected {
        void onSelected(WalletBillCoin item);
    }

    public WalletBillCurrencyDialog(Context context, List<WalletBillCoin> coins, OnCurrencySelected listener) {
        super(context, R.color._F6FAF9);
        setSheetContentView(R.layout.dialog_wallet_bill_currency);

        LinearLayout container = findViewById(R.id.ll_bill_currencies);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Rows follow list order; an empty list leaves the container empty.
        for (WalletBillCoin coin : coins) {
            View row = inflater.inflate(R.layout.item_wallet_bill_currency, container, false);
            TextView iconView = row.findViewById(R.id.tv_bill_currency_icon);
            ImageView iconImageView = row.findViewById(R.id.iv_bill_currency_icon);
            // A non-empty tokenIcon is turned into a full URL by OssNetManager and loaded by
            // Glide, showing the default token drawable until it arrives; the text badge is
            // hidden.
            if (!TextUtils.isEmpty(coin.tokenIcon)) {
                iconView.setVisibility(View.GONE);
                iconImageView.setVisibility(View.VISIBLE);
                Glide.with(iconImageView).load(OssNetManager.getOssUrl(coin.tokenIcon))
                        .placeholder(R.drawable.icon_wallet_token_defualt)
                        .into(iconImageView);
            } else {
                // Without an icon path, the coin's mark is drawn on a new oval filled with
                // coin.color, one drawable per row so each row keeps its own color.
                iconImageView.setVisibility(View.GONE);
                iconView.setVisibility(View.VISIBLE);
                iconView.setText(coin.mark);
                GradientDrawable background = new GradientDrawable();
                background.setShape(GradientDrawable.OVAL);
                background.setColor(coin.color);
                iconView.setBackground(background);
            }
            ((TextView) row.findViewById(R.id.tv_bill_currency_symbol)).setText(coin.symbol);
            ((TextView) row.findViewById(R.id.tv_bill_currency_price)).setText(coin.price);
            ((TextView) row.findViewById(R.id.tv_bill_currency_balance)).setText(coin.balance);
            ((TextView) row.findViewById(R.id.tv_bill_currency_usd)).setText(coin.usd);
            // The listener gets the coin before the sheet closes.
            row.setOnClickListener(v -> {
                listener.onSelected(coin);
                dismiss();
            });
            container.addView(row);
        }

        // Runs after every row is added, so the scroll view already holds the full list.
        limitToScreen(findViewById(R.id.sv_bill_currencies));
    }
}
