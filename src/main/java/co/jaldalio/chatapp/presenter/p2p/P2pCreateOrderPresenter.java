/*
 * Drives creating a P2P order in a chat group: loading server config and wallet tokens, fetching
 * guarantors for the chosen currency, checking the wallet-password setting and submitting the
 * order. loadBootstrap fetches the config, caches it, copies its limits into the draft, reports
 * the enabled flags, then chains into the wallet list to build currency rows. loadGuarantors asks
 * for guarantors by the draft's group, amount and token type and maps them into UI rows.
 * prepareCreate validates the draft and tells the view whether a password is needed, and
 * createOrder submits the draft with that password. The in-flight flag and a request id kept on
 * the draft are shared across the last two calls.
 */
package co.jaldalio.chatapp.presenter.p2p;

import android.text.TextUtils;

import co.jaldalio.chatapp.base.BasePresenter;
import co.jaldalio.chatapp.contact.view.p2p.IP2pCreateOrderView;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.P2pAppConfig;
import co.jaldalio.chatapp.model.P2pCurrencyUi;
import co.jaldalio.chatapp.model.P2pGuaranteeUi;
import co.jaldalio.chatapp.model.P2pGuarantor;
import co.jaldalio.chatapp.model.P2pGuarantorList;
import co.jaldalio.chatapp.model.P2pOrder;
import co.jaldalio.chatapp.model.P2pOrderDraft;
import co.jaldalio.chatapp.model.Result;
import co.jaldalio.chatapp.model.TokenInfo;
import co.jaldalio.chatapp.model.WalletList;
import co.jaldalio.chatapp.model.WalletSetting;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.utils.P2pOrderMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import rx.Observer;

/**
 * Every view call is guarded by a null check on the inherited mView, so responses that arrive
 * after the view is gone are dropped.
 */
public class P2pCreateOrderPresenter extends BasePresenter<IP2pCreateOrderView> {

    /**
     * Last config that came back with CODE_OK and non-null data. It is read by fiatCurrencies and
     * stays null until loadBootstrap succeeds.
     */
    private P2pAppConfig cachedConfig;
    /**
     * True from the start of createOrder until its response or error arrives. Any createOrder or
     * prepareCreate call in that window returns silently.
     */
    private boolean creating;

    /**
     * Runs as a two-step chain, config first and then wallet tokens, so currency rows can be
     * limited to the config's token types. The draft is changed in place before the view hears the
     * flags.
     */
    public void loadBootstrap(P2pOrderDraft draft) {
        APIService.getP2pConfig(new Observer<Result<P2pAppConfig>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // On a network failure the view still gets both callbacks: both flags off and an
                // empty currency list.
                if (mView != null) {
                    mView.onP2pConfigLoaded(false, false);
                    mView.onCurrenciesLoaded(new ArrayList<>());
                }
            }

            @Override
            public void onNext(Result<P2pAppConfig> result) {
                if (mView == null) {
                    return;
                }
                // A non-OK code or missing data counts as a failure. The server message, when
                // present, is shown through onGuarantorsLoadFailed.
                if (result == null || result.getCode() != BaseModel.CODE_OK || result.getData() == null) {
                    String msg = result == null ? null : result.getMsg();
                    mView.onP2pConfigLoaded(false, false);
                    mView.onCurrenciesLoaded(new ArrayList<P2pCurrencyUi>());
                    if (!TextUtils.isEmpty(msg)) {
                        mView.onGuarantorsLoadFailed(msg);
                    }
                    return;
                }
                P2pAppConfig config = result.getData();
                // The config is cached before anything else, so fiatCurrencies works even if the
                // wallet request later fails.
                cachedConfig = config;
                applyConfigToDraft(draft, config);
                mView.onP2pConfigLoaded(config.enabled, config.create_enabled);
                // Wallet tokens are only requested after a good config. On a config failure the
                // currency list stays the empty one sent above.
                loadWalletTokens(draft, config);
            }
        });
    }

    /**
     * replace is passed through unchanged to the view. Every exit path calls onGuarantorsLoaded,
     * with an empty list on any failure.
     */
    public void loadGuarantors(P2pOrderDraft draft, boolean replace) {
        if (draft == null || TextUtils.isEmpty(draft.groupId)) {
            if (mView != null) {
                mView.onGuarantorsLoadFailed("缺少群 ID");
                mView.onGuarantorsLoaded(new ArrayList<P2pGuaranteeUi>(), replace);
            }
            return;
        }
        // Without a selected currency there is no token type to query, so an empty list is
        // returned with no error message.
        if (draft.selectedCurrency == null) {
            if (mView != null) {
                mView.onGuarantorsLoaded(new ArrayList<P2pGuaranteeUi>(), replace);
            }
            return;
        }
        String quoteAmount = quoteAmountForList(draft);
        APIService.getP2pGuarantorList(new Observer<Result<P2pGuarantorList>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.onGuarantorsLoadFailed(e == null ? null : e.getMessage());
                    mView.onGuarantorsLoaded(new ArrayList<P2pGuaranteeUi>(), replace);
                }
            }

            @Override
            public void onNext(Result<P2pGuarantorList> result) {
                if (mView == null) {
                    return;
                }
                if (result == null || result.getCode() != BaseModel.CODE_OK) {
                    mView.onGuarantorsLoadFailed(result == null ? null : result.getMsg());
                    mView.onGuarantorsLoaded(new ArrayList<P2pGuaranteeUi>(), replace);
                    return;
                }
                P2pGuarantorList data = result.getData();
                List<P2pGuarantor> guarantors = data == null ? null : data.list;
                // Null data or a null list gives an empty list rather than an error. The symbol is
                // only used for the volume text.
                List<P2pGuaranteeUi> guarantees = mapGuarantors(guarantors, draft.cryptoSymbol());
                mView.onGuarantorsLoaded(guarantees, replace);
            }
        }, draft.groupId, quoteAmount, draft.tokenType());
    }

    /**
     * Checks run in order: in-flight submit, both draft steps, feature flags, group id. The first
     * one that fails reports its message and stops. It never sets creating, so the password check
     * can be repeated.
     */
    public void prepareCreate(P2pOrderDraft draft) {
        if (creating) {
            return;
        }
        if (draft == null || !draft.isStepOneReady() || !draft.isStepTwoReady()) {
            if (mView != null) {
                mView.onCreateOrderFailed("请完善订单信息");
            }
            return;
        }
        if (!draft.p2pEnabled || !draft.createEnabled) {
            if (mView != null) {
                mView.onCreateOrderFailed("发单功能未开放");
            }
            return;
        }
        if (TextUtils.isEmpty(draft.groupId)) {
            if (mView != null) {
                mView.onCreateOrderFailed("缺少群 ID");
            }
            return;
        }
        // The request id is fixed here so the later createOrder reuses it instead of making a new
        // one.
        if (TextUtils.isEmpty(draft.createRequestId)) {
            draft.createRequestId = UUID.randomUUID().toString();
        }

        APIService.getWalletSetting(new Observer<Result<WalletSetting>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.onCreateOrderFailed(e == null ? "网络异常" : e.getMessage());
                }
            }

            @Override
            public void onNext(Result<WalletSetting> result) {
                if (mView == null) {
                    return;
                }
                if (result == null || result.getCode() != BaseModel.CODE_OK || result.getData() == null) {
                    mView.onCreateOrderFailed(result == null ? "网络异常" : result.getMsg());
                    return;
                }
                WalletSetting setting = result.getData();
                // A lock switch of 0 skips the password. Any other value asks the view for a
                // password.
                if (setting.password_lock_switch == 0) {
                    mView.onWalletPasswordSkipped();
                } else {
                    mView.onNeedWalletPassword();
                }
            }
        });
    }

    /**
     * Performs none of prepareCreate's checks. A null draft or a submit already in flight returns
     * without any view callback.
     */
    public void createOrder(P2pOrderDraft draft, String walletPassword) {
        if (creating || draft == null) {
            return;
        }
        // Set before the request so repeated calls during it are ignored. onError and onNext both
        // reset it.
        creating = true;
        if (TextUtils.isEmpty(draft.createRequestId)) {
            draft.createRequestId = UUID.randomUUID().toString();
        }

        APIService.createP2pOrder(new Observer<Result<P2pOrder>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                creating = false;
                if (mView != null) {
                    mView.onCreateOrderFailed(e == null ? "网络异常" : e.getMessage());
                }
            }

            @Override
            public void onNext(Result<P2pOrder> result) {
                // Cleared before the view check, so a missing view cannot leave creating stuck at
                // true.
                creating = false;
                if (mView == null) {
                    return;
                }
                if (result == null || result.getCode() != BaseModel.CODE_OK || result.getData() == null) {
                    String msg = result == null ? "发布失败" : result.getMsg();
                    mView.onCreateOrderFailed(msg);
                    return;
                }
                // Only success clears the request id. After a failure the same id goes out on the
                // next attempt, and the next new order gets a fresh one.
                draft.createRequestId = null;
                mView.onCreateOrderSuccess(result.getData());
            }
        }, draft.createRequestId, draft.groupId, draft.selectedGuarantee.id,
                draft.tokenType(), draft.cryptoAmount(),
                draft.fiatCurrencyOrNull(), draft.fiatAmountOrNull(),
                walletPassword, draft.tradeSide, draft.paymentMethodId);
    }

    /**
     * Returns null when no config has loaded or the config has no fiat list. Otherwise it returns
     * the config's own list reference.
     */
    public List<String> fiatCurrencies() {
        return cachedConfig == null || cachedConfig.fiat_currencies == null
                ? null : cachedConfig.fiat_currencies;
    }

    /**
     * Any failure, including a non-OK code, still produces currency rows from the config alone,
     * with fallback symbols and zero balances.
     */
    private void loadWalletTokens(P2pOrderDraft draft, P2pAppConfig config) {
        APIService.getWalletList(new Observer<WalletList>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (mView != null) {
                    mView.onCurrenciesLoaded(mapCurrencies(config, null));
                }
            }

            @Override
            public void onNext(WalletList response) {
                if (mView == null) {
                    return;
                }
                List<TokenInfo> tokens = null;
                if (response != null && response.code == BaseModel.CODE_OK && response.data != null) {
                    tokens = response.data.getToken_data();
                }
                mView.onCurrenciesLoaded(mapCurrencies(config, tokens));
            }
        });
    }

    /**
     * The flags and the max amount are always overwritten. Fee rate, min amount and decimals keep
     * the draft's values when the config leaves them empty or non-positive.
     */
    private static void applyConfigToDraft(P2pOrderDraft draft, P2pAppConfig config) {
        if (draft == null || config == null) {
            return;
        }
        draft.p2pEnabled = config.enabled;
        draft.createEnabled = config.create_enabled;
        if (!TextUtils.isEmpty(config.trade_fee_rate_percent)) {
            draft.tradeFeeRatePercent = config.trade_fee_rate_percent;
        }
        if (!TextUtils.isEmpty(config.order_min_amount)) {
            draft.orderMinAmount = config.order_min_amount;
        }
        draft.orderMaxAmount = config.order_max_amount;
        if (config.input_decimals > 0) {
            draft.inputDecimals = config.input_decimals;
        }
        // Keeps the draft's quote unit when it is CUSTOM or already offered, and otherwise
        // switches to the first configured fiat. Example: list [A, B] with unit C becomes A.
        if (config.fiat_currencies != null && !config.fiat_currencies.isEmpty()
                && !"CUSTOM".equals(draft.quoteUnit)
                && !config.fiat_currencies.contains(draft.quoteUnit)) {
            draft.quoteUnit = config.fiat_currencies.get(0);
        }
    }

    /**
     * Uses the entered amount only if it parses as a positive number. Example: "0" or "abc" falls
     * back to orderMinAmount, or to "1" if that is empty.
     */
    private static String quoteAmountForList(P2pOrderDraft draft) {
        String amount = draft.cryptoAmount();
        if (!TextUtils.isEmpty(amount)) {
            try {
                if (Double.parseDouble(amount) > 0) {
                    return amount;
                }
            } catch (NumberFormatException ignored) {
            }
        }
        return TextUtils.isEmpty(draft.orderMinAmount) ? "1" : draft.orderMinAmount;
    }

    /**
     * Builds one row per allowed token type in HashSet order, so row order need not match config
     * order. Wallet tokens outside the allowed set are ignored.
     */
    private static List<P2pCurrencyUi> mapCurrencies(P2pAppConfig config, List<TokenInfo> wallets) {
        List<P2pCurrencyUi> list = new ArrayList<>();
        Set<Integer> allowed = new HashSet<>();
        if (config != null && config.token_types != null) {
            allowed.addAll(config.token_types);
        }
        // An empty or missing token-type list in the config defaults to type 5 alone.
        if (allowed.isEmpty()) {
            allowed.add(5);
        }
        Map<Integer, TokenInfo> walletMap = new HashMap<>();
        if (wallets != null) {
            for (TokenInfo token : wallets) {
                if (token != null) {
                    // If two wallet entries share a token type, the later one wins.
                    walletMap.put(token.getToken_type(), token);
                }
            }
        }
        for (Integer tokenType : allowed) {
            if (tokenType == null) {
                continue;
            }
            TokenInfo wallet = walletMap.get(tokenType);
            P2pCurrencyUi currency = new P2pCurrencyUi();
            currency.tokenType = tokenType;
            currency.id = String.valueOf(tokenType);
            if (wallet != null) {
                currency.symbol = wallet.getSymbol();
                currency.iconUrl = wallet.getToken_icon();
                // An empty balance is shown as "0".
                currency.balanceText = TextUtils.isEmpty(wallet.getBalance()) ? "0" : wallet.getBalance();
            } else {
                // Types without a wallet entry get a placeholder symbol and no icon. Example: type
                // 7 becomes "TOKEN-7".
                currency.symbol = tokenType == 5 ? "USDT-TRC20" : "TOKEN-" + tokenType;
                currency.balanceText = "0";
            }
            list.add(currency);
        }
        return list;
    }

    /**
     * Null entries and entries without user_id are dropped. user_id becomes the id that
     * createOrder sends as the selected guarantee.
     */
    private static List<P2pGuaranteeUi> mapGuarantors(List<P2pGuarantor> remote, String cryptoSymbol) {
        List<P2pGuaranteeUi> list = new ArrayList<>();
        if (remote == null) {
            return list;
        }
        for (P2pGuarantor item : remote) {
            if (item == null || TextUtils.isEmpty(item.user_id)) {
                continue;
            }
            P2pGuaranteeUi g = new P2pGuaranteeUi();
            g.id = item.user_id;
            g.name = item.nickname;
            g.avatarUrl = item.icon;
            g.feeAmount = item.fee_amount;
            g.availableQuota = item.available_quota;
            g.volumeText = formatGuarantorVolume(item.trade_volume, cryptoSymbol);
            // Shows the available quota, or "--" when it is empty.
            g.marginText = TextUtils.isEmpty(item.available_quota) ? "--" : item.available_quota;
            g.durationText = P2pOrderMapper.formatDurationSeconds(item.average_duration_seconds);
            g.tradeCountText = formatGuarantorTradeCount(item.completed_count);
            list.add(g);
        }
        return list;
    }

    /**
     * Example: volume "120" with symbol X gives "120 X", and an empty volume gives "--".
     */
    private static String formatGuarantorVolume(String tradeVolume, String cryptoSymbol) {
        if (TextUtils.isEmpty(tradeVolume)) {
            return "--";
        }
        if (TextUtils.isEmpty(cryptoSymbol)) {
            return tradeVolume;
        }
        return tradeVolume + " " + cryptoSymbol;
    }

    /**
     * Null or negative counts show "--", and zero shows "0".
     */
    private static String formatGuarantorTradeCount(Integer completedCount) {
        if (completedCount == null || completedCount < 0) {
            return "--";
        }
        return String.valueOf(completedCount);
    }
}
