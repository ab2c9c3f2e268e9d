// Stands in for the app's backend's AI bots (chat type 120: LUMOChatBot, LUMOImageBot, LUMOFireverseBot, LUMOAskTianBot): no AI, plain rules that answer each message from its content with a text, a picture or a tune of their own making.
package stubserver;

import static stubserver.StubServer.map;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * The bots are accounts of the server that every user has in the friend list's chatBotAccount. The chat bot answers
 * with a line about the words it got, Ask Tian with one of a few fixed sayings picked by the question, the image bot
 * with a picture whose colours come from the prompt's words, and the music bot with a task and then its result, a
 * tune whose notes come from the prompt's letters (served as a WAV file), with a button that makes it longer.
 */
final class Bots {

    static final String CHAT = "LUMOChatBot";
    static final String IMAGE = "LUMOImageBot";
    static final String MUSIC = "LUMOFireverseBot";
    static final String ASK = "LUMOAskTianBot";
    /** The music result's button: a longer tune of the same task. */
    static final String LONGER = "2";

    private static final String[] SAYINGS = {"Patience brings what haste cannot.", "A small step today saves a long walk tomorrow.",
            "Ask a friend; two heads see further.", "The answer is closer than you think."};

    private final StubServer srv;
    private final Map<String, Store.User> accounts = new LinkedHashMap<>();
    /** Each music task's prompt. */
    private final Map<String, String> tasks = new LinkedHashMap<>();

    private Bots(StubServer srv) {
        this.srv = srv;
    }

    static void register(StubServer s) {
        Bots b = new Bots(s);
        b.account(CHAT, "AI Chat");
        b.account(IMAGE, "AI Image");
        b.account(MUSIC, "AI Music");
        b.account(ASK, "Ask Tian");
        s.chat.bots = b;
    }

    private void account(String id, String name) {
        Store.User u = new Store.User();
        u.id = id;
        u.umiId = id;
        u.nickName = name;
        accounts.put(id, u);
    }

    /** The friend list's chatBotAccount entries. */
    List<Object> friendEntries() {
        List<Object> out = new ArrayList<>();
        for (Store.User u : accounts.values()) {
            out.add(map("userId", u.id, "umiId", u.umiId, "nickName", u.nickName, "icon", u.icon, "talkType", 120, "status", 1,
                    "isInblackList", false, "isReceiveMsg", true));
        }
        return out;
    }

    /** A message (c_type 120) to a bot: acked as sent, then answered from its body. */
    Object message(Store.User me, Map<String, Object> m, String key) {
        String to = m.get("r_uid") != null ? String.valueOf(m.get("r_uid")) : String.valueOf(m.get("con_id"));
        Store.User bot = accounts.get(to);
        if (bot == null) {
            return StubServer.err(404, "no such bot");
        }
        Map<String, Object> body;
        try {
            body = key == null ? null : object(StubServer.aes(false, String.valueOf(m.get("body")), key));
        } catch (Exception e) {
            body = null;
        }
        if (body == null) {
            return StubServer.err(400, "unreadable body");
        }
        String content = body.get("content") == null ? "" : String.valueOf(body.get("content")).trim();
        Map<String, Object> ack = map("code", 200, "msg", "success", "s_msgId", UUID.randomUUID().toString(), "c_msgId", m.get("c_msgId"),
                "s_time", System.currentTimeMillis(), "con_id", bot.id, "r_uid", bot.id, "m_type", m.get("m_type"), "c_type", 120);
        switch (bot.id) {
            case IMAGE:
                String picture = media("png", picture(content));
                srv.chat.sendAs(bot, me.id, 120, 201, map("url", picture, "width", 240, "height", 240));
                break;
            case MUSIC:
                String task = body.get("taskid") == null ? "" : String.valueOf(body.get("taskid"));
                boolean longer = LONGER.equals(String.valueOf(body.get("action"))) && tasks.containsKey(task);
                if (!longer) {
                    task = "mt" + (tasks.size() + 1);
                    tasks.put(task, content);
                    text(bot, me, "Composing \"" + content + "\" (task " + task + ")…", task, null);
                }
                String prompt = tasks.get(task);
                String tune = media("wav", tune(prompt, longer ? 2 : 1));
                text(bot, me, "Your song \"" + prompt + "\"" + (longer ? ", longer," : "") + " is ready: " + tune, task,
                        List.of(map("action", LONGER, "url", "", "buttonText", "Make it longer")));
                break;
            case ASK:
                text(bot, me, "You asked: \"" + content + "\". " + SAYINGS[Math.floorMod(content.hashCode(), SAYINGS.length)], null, null);
                break;
            default:
                String longest = "";
                String[] words = content.isEmpty() ? new String[0] : content.split("\\s+");
                for (String w : words) {
                    longest = w.length() > longest.length() ? w : longest;
                }
                text(bot, me, "You wrote " + words.length + (words.length == 1 ? " word" : " words") + "; the longest is \"" + longest + "\".", null, null);
                break;
        }
        return ack;
    }

    /** A text from the bot; with buttons its itemType is "button". */
    private void text(Store.User bot, Store.User me, String content, String task, List<Object> buttons) {
        Map<String, Object> body = map("content", content);
        if (task != null) {
            body.put("taskid", task);
        }
        if (buttons != null) {
            body.put("itemType", "button");
            body.put("next", buttons);
        }
        srv.chat.sendAs(bot, me.id, 120, 200, body);
    }

    /** Serves the bytes at a new address of the server; the address. */
    private String media(String extension, byte[] bytes) {
        String path = "/bot/" + UUID.randomUUID() + "." + extension;
        String type = "png".equals(extension) ? "image/png" : "audio/wav";
        srv.on(path, true, r -> new Object[]{200, type, bytes});
        return srv.base + path;
    }

    /** Stripes, one a word of the prompt, each in a colour taken from its word, on a background from the whole prompt. */
    static byte[] picture(String prompt) {
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(prompt.toLowerCase(Locale.ROOT).hashCode() & 0xFFFFFF));
        g.fillRect(0, 0, 240, 240);
        String[] words = prompt.isEmpty() ? new String[]{""} : prompt.split("\\s+");
        int h = 240 / (words.length * 2 + 1);
        for (int i = 0; i < words.length; i++) {
            g.setColor(new Color(words[i].toLowerCase(Locale.ROOT).hashCode() * 31 & 0xFFFFFF));
            g.fillRect(h, h * (2 * i + 1), 240 - 2 * h, h);
        }
        g.dispose();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A mono 16-bit 8 kHz WAV: one note a letter of the prompt (at most 16), each 0.15 s, played the given number of times. */
    static byte[] tune(String prompt, int times) {
        String letters = prompt.toLowerCase(Locale.ROOT).replaceAll("[^a-z]", "");
        letters = letters.isEmpty() ? "a" : letters.substring(0, Math.min(16, letters.length()));
        int rate = 8000, per = rate * 15 / 100, samples = per * letters.length() * times;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeText(out, "RIFF");
        writeInt(out, 36 + samples * 2, 4);
        writeText(out, "WAVEfmt ");
        writeInt(out, 16, 4);
        writeInt(out, 1, 2);
        writeInt(out, 1, 2);
        writeInt(out, rate, 4);
        writeInt(out, rate * 2, 4);
        writeInt(out, 2, 2);
        writeInt(out, 16, 2);
        writeText(out, "data");
        writeInt(out, samples * 2, 4);
        for (int i = 0; i < samples; i++) {
            int note = letters.charAt(i / per % letters.length()) - 'a';
            double hz = 220 * Math.pow(2, note / 12.0);
            writeInt(out, (int) (8000 * Math.sin(2 * Math.PI * hz * i / rate)), 2);
        }
        return out.toByteArray();
    }

    private static void writeText(ByteArrayOutputStream out, String text) {
        for (char c : text.toCharArray()) {
            out.write(c);
        }
    }

    private static void writeInt(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write(value >> (8 * i) & 0xFF);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> object(String json) throws IOException {
        Object o = StubServer.JSON.readValue(json, Object.class);
        return o instanceof Map ? (Map<String, Object>) o : null;
    }
}
