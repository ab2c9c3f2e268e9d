// Stands in for the app's chain and custody backend: an in-memory ledger of balances per user, token and chain, receive addresses, recorded moves and their notices.
package stubserver;

import static stubserver.StubServer.err;
import static stubserver.StubServer.map;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Funds enter only by {@link #deposit} to a receive address (what a chain would do); every other move goes between
 * users, or between a user and the server's hold (red packets, escrow, merchants), and is recorded as a {@link Move}
 * under one id. Callers run under the store's lock, as every route does. A refused move throws {@link Refused},
 * whose {@link Refused#answer()} is the REST reply the app's screens read (code and msg).
 */
public final class Ledger {

    static final int WRONG_WALLET_PASSWORD = Wallet.WRONG_WALLET_PASSWORD;
    static final int PASSWORD_NEEDED = Wallet.NOT_VERIFIED;
    static final int NOT_ENOUGH = 9503;
    static final int NO_SUCH_ADDRESS = 9504;
    static final int NOT_FRIEND = 9505;
    static final int BAD_AMOUNT = 9506;
    static final int NO_SUCH_TOKEN = 9507;
    static final int NO_SUCH_MOVE = 9508;

    /** A token the server lists: symbol, token_type, the chains it runs on, its price in USD (the server's own table). */
    static final class Token {
        final String symbol;
        final int type;
        final String[] chains;
        final BigDecimal price;
        /** The network fee of a send out to an address, in the token. */
        final BigDecimal fee;

        Token(String symbol, int type, BigDecimal price, BigDecimal fee, String... chains) {
            this.symbol = symbol;
            this.type = type;
            this.price = price;
            this.fee = fee;
            this.chains = chains;
        }

        /** The token_type that names this token on one of its chains (the app sends it from TokenChain.token_type). */
        int chainType(String chain) {
            for (int i = 0; i < chains.length; i++) {
                if (chains[i].equals(chain)) {
                    return type * 100 + i + 1;
                }
            }
            return type;
        }
    }

    static final Map<String, Token> TOKENS = new LinkedHashMap<>();

    static {
        TOKENS.put("USDT", new Token("USDT", 1, new BigDecimal("1"), new BigDecimal("1"), "TRON", "ETH"));
        TOKENS.put("BTC", new Token("BTC", 2, new BigDecimal("60000"), new BigDecimal("0.0001"), "BTC"));
        TOKENS.put("ETH", new Token("ETH", 3, new BigDecimal("3000"), new BigDecimal("0.001"), "ETH"));
        TOKENS.put("USDC", new Token("USDC", 4, new BigDecimal("1"), new BigDecimal("1"), "ETH", "TRON"));
    }

    /** The share of a swap or bridge the server keeps, in the token given. */
    static final BigDecimal SWAP_FEE_RATE = new BigDecimal("0.003");

    /** A recorded move. from/to are user ids, null for the outside (a chain) or the server's hold. */
    public static final class Move {
        public final String id;
        public final String kind;
        public final String from;
        public final String to;
        public final String symbol;
        public final String chain;
        public final BigDecimal amount;
        public final long time = System.currentTimeMillis();
        /** For swaps and bridges the token and amount that came in; for address sends the address and fee. */
        public String toSymbol;
        public BigDecimal toAmount;
        public String address;
        public BigDecimal fee = BigDecimal.ZERO;
        /** 1 done; other areas may keep their own states here (e.g. an offer: 0 open, 2 refused, 3 withdrawn). */
        public int status = 1;
        /** Whatever else the area that made the move wants to keep with it (remark, group id, merchant, ...). */
        public final Map<String, Object> extra = new LinkedHashMap<>();

        Move(String kind, String from, String to, String symbol, String chain, BigDecimal amount) {
            this.id = StubServer.randomHex(16);
            this.kind = kind;
            this.from = from;
            this.to = to;
            this.symbol = symbol;
            this.chain = chain;
            this.amount = amount;
        }
    }

    /** A refused move: code and message as the app's screens read them. */
    static final class Refused extends Exception {
        final int code;

        Refused(int code, String msg) {
            super(msg, null, false, false);
            this.code = code;
        }

        Map<String, Object> answer() {
            return err(code, getMessage());
        }
    }

    private final StubServer srv;
    /** uid -> "SYMBOL/CHAIN" -> balance. */
    private final Map<String, Map<String, BigDecimal>> balances = new HashMap<>();
    /** uid -> chain -> address, and address -> {uid, chain}. */
    private final Map<String, Map<String, String>> addresses = new HashMap<>();
    private final Map<String, String[]> owners = new HashMap<>();
    private final Map<String, Move> moves = new LinkedHashMap<>();
    /** Set by Wallet.register: the wallet password hash of a user (null when none) and whether the lock is on. */
    java.util.function.Function<String, String> passwordHash = uid -> null;
    java.util.function.Predicate<String> lockOn = uid -> false;

    Ledger(StubServer srv) {
        this.srv = srv;
    }

    static Token token(String symbol) {
        return symbol == null ? null : TOKENS.get(symbol.toUpperCase());
    }

    /** The token a token_type names, its own or one of its chains' (see {@link Token#chainType}). */
    static Token token(int type) {
        for (Token t : TOKENS.values()) {
            if (t.type == type || t.type == type / 100) {
                return t;
            }
        }
        return null;
    }

    /** The chain a chain token_type names, or null for a token's own type. */
    static String chainOf(int type) {
        Token t = token(type);
        return t == null || type < 100 || type % 100 < 1 || type % 100 > t.chains.length ? null : t.chains[type % 100 - 1];
    }

    // ------------------------------------------------------------------ reading

    /** The user's balance of the token on one chain. */
    public BigDecimal balance(String uid, String symbol, String chain) {
        return balances.getOrDefault(uid, Map.of()).getOrDefault(symbol + "/" + chain, BigDecimal.ZERO);
    }

    /** The user's balance of the token over all its chains. */
    public BigDecimal balance(String uid, String symbol) {
        Token t = token(symbol);
        BigDecimal sum = BigDecimal.ZERO;
        for (String chain : t == null ? new String[0] : t.chains) {
            sum = sum.add(balance(uid, t.symbol, chain));
        }
        return sum;
    }

    /** The server's price table: USD for one unit. */
    static BigDecimal price(String symbol) {
        Token t = token(symbol);
        return t == null ? BigDecimal.ZERO : t.price;
    }

    /** The network fee of a send out to an address, in the token. */
    static BigDecimal fee(String symbol) {
        Token t = token(symbol);
        return t == null ? BigDecimal.ZERO : t.fee;
    }

    /** What amount of one token buys of another at the table's prices (before fees), 8 places. */
    static BigDecimal convert(String from, String to, BigDecimal amount) {
        return amount.multiply(price(from)).divide(price(to), 8, RoundingMode.DOWN).stripTrailingZeros();
    }

    /** The user's receive address on a chain, made on first ask. */
    public String address(String uid, String chain) {
        synchronized (srv.store) { // tests call it too, beside the routes that hold the store
            return addresses.computeIfAbsent(uid, k -> new HashMap<>()).computeIfAbsent(chain, c -> {
                String a = c.equals("TRON") ? "T" + StubServer.randomHex(17).substring(0, 33)
                        : c.equals("BTC") ? "bc1q" + StubServer.randomHex(19) : "0x" + StubServer.randomHex(20);
                owners.put(a, new String[]{uid, c});
                return a;
            });
        }
    }

    /** The user and chain an address belongs to, or null when it is none of this server's. */
    String[] owner(String address) {
        return address == null ? null : owners.get(address.trim());
    }

    public Move find(String id) {
        return id == null ? null : moves.get(id);
    }

    /** Every recorded move, oldest first. */
    List<Move> all() {
        return new ArrayList<>(moves.values());
    }

    /** The user's moves, newest first. */
    List<Move> history(String uid) {
        List<Move> out = new ArrayList<>();
        for (Move m : moves.values()) {
            if (uid.equals(m.from) || uid.equals(m.to)) {
                out.add(0, m);
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ checks

    /** A positive amount of at most 8 places, or Refused. */
    static BigDecimal amount(String text) throws Refused {
        try {
            BigDecimal a = new BigDecimal(text == null ? "" : text.trim());
            if (a.signum() > 0 && a.stripTrailingZeros().scale() <= 8) {
                return a;
            }
        } catch (NumberFormatException ignored) {
        }
        throw new Refused(BAD_AMOUNT, "invalid amount");
    }

    /** A password the app sent must match; none sent passes only while the user's wallet lock is off. */
    void checkPassword(String uid, String pwd) throws Refused {
        if (pwd == null || pwd.isEmpty()) {
            if (lockOn.test(uid)) {
                throw new Refused(PASSWORD_NEEDED, "enter your wallet password");
            }
            return;
        }
        String hash = passwordHash.apply(uid);
        if (hash == null) {
            throw new Refused(PASSWORD_NEEDED, "no wallet password is set");
        }
        if (!Store.matches(hash, pwd)) {
            throw new Refused(WRONG_WALLET_PASSWORD, "wrong wallet password");
        }
    }

    /** Both users are friends of each other. */
    void checkFriend(String from, String to) throws Refused {
        Store.User a = srv.store.users.get(from), b = to == null ? null : srv.store.users.get(to);
        if (a == null || b == null || a == b || !Store.isFriend(a, b.id) || !Store.isFriend(b, a.id)) {
            throw new Refused(NOT_FRIEND, "you can only send to a friend");
        }
    }

    // ------------------------------------------------------------------ moving

    /**
     * The outside world: a chain puts amount of the token into the receive address. No route reaches it; the tests
     * (and a try of the server) call it. Throws IllegalArgumentException for an unknown address or token.
     */
    public Move deposit(String address, String symbol, String amount) {
        synchronized (srv.store) {
            String[] owner = owner(address);
            Token t = token(symbol);
            if (owner == null || t == null || !List.of(t.chains).contains(owner[1])) {
                throw new IllegalArgumentException("no " + symbol + " receive address " + address);
            }
            BigDecimal a;
            try {
                a = amount(amount);
            } catch (Refused e) {
                throw new IllegalArgumentException(e.getMessage());
            }
            add(owner[0], t.symbol, owner[1], a);
            Move m = record(new Move("deposit", null, owner[0], t.symbol, owner[1], a));
            m.address = address;
            notifyMove(m, owner[0]);
            return m;
        }
    }

    /** Takes amount of the token from the user into the server's hold (a red packet, an escrow, a payment). */
    Move debit(String uid, String symbol, String chain, BigDecimal amount, String kind) throws Refused {
        return move(uid, null, symbol, chain, amount, kind);
    }

    /** Gives amount of the token from the server's hold to the user (a claim, a refund, a release). */
    Move credit(String uid, String symbol, String chain, BigDecimal amount, String kind) throws Refused {
        return move(null, uid, symbol, chain, amount, kind);
    }

    /**
     * Moves amount of the token from one user to another (either may be null: the server's hold). chain null takes
     * from the sender's chains in the token's order and lands on the same chains. Refused when the token is unknown
     * or the sender holds too little; the move is recorded, not yet notified (see {@link #notifyMove}).
     */
    Move move(String from, String to, String symbol, String chain, BigDecimal amount, String kind) throws Refused {
        return move(from, to, symbol, chain, amount, BigDecimal.ZERO, kind);
    }

    /** As {@link #move(String, String, String, String, BigDecimal, String)}, the receiver getting amount less fee (the server keeps the fee). */
    Move move(String from, String to, String symbol, String chain, BigDecimal amount, BigDecimal fee, String kind) throws Refused {
        Token t = token(symbol);
        if (t == null || (chain != null && !List.of(t.chains).contains(chain))) {
            throw new Refused(NO_SUCH_TOKEN, "no such token");
        }
        if (amount == null || amount.signum() <= 0 || fee.compareTo(amount) >= 0) {
            throw new Refused(BAD_AMOUNT, "invalid amount");
        }
        if (from != null && (chain == null ? balance(from, t.symbol) : balance(from, t.symbol, chain)).compareTo(amount) < 0) {
            throw new Refused(NOT_ENOUGH, "Insufficient balance");
        }
        String first = chain;
        BigDecimal left = amount, feeLeft = fee;
        for (String c : chain != null ? new String[]{chain} : t.chains) {
            BigDecimal part = from == null ? left : left.min(balance(from, t.symbol, c));
            if (part.signum() <= 0) {
                continue;
            }
            first = first == null ? c : first;
            if (from != null) {
                add(from, t.symbol, c, part.negate());
            }
            BigDecimal kept = feeLeft.min(part);
            feeLeft = feeLeft.subtract(kept);
            if (to != null && part.compareTo(kept) > 0) {
                add(to, t.symbol, c, part.subtract(kept));
            }
            left = left.subtract(part);
            if (left.signum() == 0) {
                break;
            }
        }
        Move m = record(new Move(kind, from, to, t.symbol, first, amount));
        m.fee = fee;
        return m;
    }

    /** What the receiver of a move got: its amount less its fee. */
    static BigDecimal received(Move m) {
        return m.amount.subtract(m.fee);
    }

    /** Exchanges amount of one token for toAmount of another within the user's wallet (swap or bridge). */
    Move exchange(String uid, String symbol, String chain, BigDecimal amount, String toSymbol, String toChain, BigDecimal toAmount,
                  String kind) throws Refused {
        Token to = token(toSymbol);
        if (to == null || (toChain != null && !List.of(to.chains).contains(toChain))) {
            throw new Refused(NO_SUCH_TOKEN, "no such token");
        }
        Move m = move(uid, null, symbol, chain, amount, kind);
        add(uid, to.symbol, toChain != null ? toChain : to.chains[0], toAmount);
        m.toSymbol = to.symbol;
        m.toAmount = toAmount;
        m.extra.put("to_chain", toChain != null ? toChain : to.chains[0]);
        return m;
    }

    private void add(String uid, String symbol, String chain, BigDecimal delta) {
        balances.computeIfAbsent(uid, k -> new HashMap<>()).merge(symbol + "/" + chain, delta, BigDecimal::add);
    }

    private Move record(Move m) {
        moves.put(m.id, m);
        return m;
    }

    // ------------------------------------------------------------------ notices

    /** A system notice (m_type 207, body.type = type) to the user over the socket, kept until the app acks it. */
    void notify(String uid, String type, Map<String, Object> body) {
        Store.User u = srv.store.users.get(uid);
        if (u == null) {
            return;
        }
        Map<String, Object> b = new LinkedHashMap<>(body);
        b.put("type", type);
        srv.chat.system(u, uid, b);
    }

    /** The WalletNotify notice of a move to each user it concerns (the given ones; by default its from and to). */
    void notifyMove(Move m, String... uids) {
        for (String uid : uids.length > 0 ? uids : new String[]{m.from, m.to}) {
            if (uid == null) {
                continue;
            }
            boolean in = uid.equals(m.to) && !uid.equals(m.from);
            String amount = (in ? received(m) : m.amount).stripTrailingZeros().toPlainString() + " " + m.symbol;
            String text = in ? "You received " + amount : m.toSymbol != null
                    ? "You exchanged " + amount + " for " + m.toAmount.stripTrailingZeros().toPlainString() + " " + m.toSymbol
                    : "You sent " + amount;
            notify(uid, "WalletNotify", map("content", map("en", text), "tx_id", m.id, "status", m.status,
                    "trade_time", String.valueOf(m.time), "kind", m.kind, "token_symbol", m.symbol, "amount", (in ? "+" : "-") + amount));
        }
    }

    /** TradeStatusChanged: a swap offer's new status to each given user (the chat's swap message follows it). */
    void notifyStatus(Move m, String... uids) {
        for (String uid : uids) {
            if (uid != null) {
                notify(uid, "TradeStatusChanged", map("tx_id", m.id, "status", m.status));
            }
        }
    }
}
