/*
 * Shows a bottom sheet that lists six hard-coded fiat currencies, narrows the list as the user
 * types, and reports the choice through a caller-supplied Callback. The constructor sets the sheet
 * layout first and only then calls bindViews, so allFiats is filled once and the adapter receives
 * a copy of it. Filtering in both branches rebuilds from allFiats, never from the adapter's
 * current list. A row tap passes the row's code to onFiatSelected and closes the sheet, and the
 * custom entry calls onCustomSelected and also closes it.
 */
package co.jaldalio.chatapp.view.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.P2pFiatAdapter;
import co.jaldalio.chatapp.model.P2pFiatUi;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * P2P 法币切换弹窗
 */
public class P2pFiatSwitchDialog extends P2pBottomSheetDialog {


    /**
     * Outcome channel for the sheet: onFiatSelected receives the tapped row's code, and
     * onCustomSelected fires for the custom entry.
     */
    public interface Callback {
        void onFiatSelected(@NonNull String code);

        void onCustomSelected();
    }

    private final Callback callback;
    /**
     * Master list of the currencies the sheet can show. The adapter only receives copies or
     * filtered subsets of it, so this list is not altered after bindViews fills it.
     */
    private final List<P2pFiatUi> allFiats = new ArrayList<>();

    private P2pFiatAdapter adapter;

    public P2pFiatSwitchDialog(@NonNull Context context, @NonNull Callback cb) {
        super(context);
        this.callback = cb;

        // The layout must be set before bindViews, because every findViewById call there searches
        // this content.
        setSheetContentView(R.layout.dialog_p2p_fiat_switch);
        bindViews();
    }

    private void bindViews() {
        allFiats.addAll(previewFiats());

        adapter = new P2pFiatAdapter();
        // A new ArrayList is passed so that the adapter's list and allFiats are separate objects.
        adapter.setNewInstance(new ArrayList<>(allFiats));
        adapter.setOnItemClickListener((a, v, position) -> {
            P2pFiatUi fiat = adapter.getItem(position);
            // The sheet closes only when the position resolves to an item. A null item leaves it
            // open.
            if (fiat != null && callback != null) {
                callback.onFiatSelected(fiat.code);
                dismiss();
            }
        });

        RecyclerView rv = findViewById(R.id.rvFiat);
        if (rv != null) {
            rv.setLayoutManager(new LinearLayoutManager(getContext()));
            rv.setAdapter(adapter);
        }

        EditText et = findViewById(R.id.etSearch);
        if (et != null) {
            et.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Re-filters on every text change. The before and after hooks are left empty.
                    filter(s == null ? "" : s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }

        TextView tvCustom = findViewById(R.id.tvCustom);
        if (tvCustom != null) {
            tvCustom.setOnClickListener(v -> {
                if (callback != null) {
                    callback.onCustomSelected();
                }
                // Unlike row clicks, the custom entry dismisses the sheet even when there is no
                // callback.
                dismiss();
            });
        }
    }

    private void filter(String keywordRaw) {
        // The keyword is trimmed and lower-cased with Locale.US, and code and name are lower-cased
        // the same way, so matching ignores case.
        String keyword = keywordRaw == null ? "" : keywordRaw.trim().toLowerCase(Locale.US);
        // Empty or whitespace-only input restores the full list.
        if (TextUtils.isEmpty(keyword)) {
            adapter.setNewInstance(new ArrayList<>(allFiats));
            return;
        }

        List<P2pFiatUi> out = new ArrayList<>();
        for (P2pFiatUi f : allFiats) {
            if (f == null) continue;
            String code = f.code == null ? "" : f.code.toLowerCase(Locale.US);
            String name = f.name == null ? "" : f.name.toLowerCase(Locale.US);
            // Substring match on either the code or the name. For example, "dollar" keeps USD and
            // HKD, while " Eu " trims to "eu" and keeps only EUR.
            if (code.contains(keyword) || name.contains(keyword)) {
                out.add(f);
            }
        }
        adapter.setNewInstance(out);
    }

    @NonNull
    private static List<P2pFiatUi> previewFiats() {
        List<P2pFiatUi> out = new ArrayList<>();
        out.add(new P2pFiatUi("USD", "United States Dollar", "$"));
        out.add(new P2pFiatUi("CNY", "Chinese Yuan", "¥"));
        out.add(new P2pFiatUi("EUR", "Euro", "€"));
        out.add(new P2pFiatUi("HKD", "Hong Kong Dollar", "HK$"));
        out.add(new P2pFiatUi("JPY", "Japanese Yen", "¥"));
        out.add(new P2pFiatUi("GBP", "British Pound", "£"));
        return out;
    }
}
