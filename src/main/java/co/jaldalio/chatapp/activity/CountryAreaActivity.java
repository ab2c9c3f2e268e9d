/*
 * Shows countries with their dialing codes and returns the one the user taps. initView shows a
 * progress view and calls showView, which reads a JSON asset on a pool thread and parses it into a
 * map. sortBean then gives each entry an initial, sorts the entries, puts copies of a fixed set of
 * codes first and fills the adapter list, and insertHeader adds letter header rows and records
 * their positions in hashMap. On the UI thread the adapter, the item-click handler and the sidebar
 * listener are installed. A tap on a country row sets RESULT_OK with "area" and "num" extras and
 * finishes.
 */
package co.jaldalio.chatapp.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.CountryCodeAdapter;
import co.jaldalio.chatapp.base.BaseNormalActivity;
import co.jaldalio.chatapp.model.CountryCode;
import co.jaldalio.chatapp.model.CountryEnity;
import co.jaldalio.chatapp.model.OnQuickSideBarTouchListener;
import co.jaldalio.chatapp.utils.GetJsonDataUtil;
import co.jaldalio.chatapp.utils.PhoneUtil;
import co.jaldalio.chatapp.utils.PyinUtil;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ThreadUtil;
import co.jaldalio.chatapp.view.MySideBar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @function choose the area code
 */
public class CountryAreaActivity extends BaseNormalActivity {


    @BindView(R.id.iv_normal_back)
    ImageView ivNormalBack;
    @BindView(R.id.tv_normal)
    TextView tvNormal;
    @BindView(R.id.btn_right)
    Button btnRight;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.iv_normal_more)
    ImageView ivNormalMore;
    @BindView(R.id.country_rv)
    RecyclerView countryRv;
    @BindView(R.id.ll_progress)
    LinearLayout llProgress;
    @BindView(R.id.friends_Sb)
    MySideBar friendsSb;


    /**
     * codeList collects the parsed entries; list holds the adapter rows: pinned entries, letter
     * headers and country rows.
     */
    private List<CountryCode> codeList = new ArrayList<>();
    private List<CountryEnity> list = new ArrayList<>();
    /**
     * Parsed asset content; each key/value pair becomes one CountryCode.
     */
    private Map<String, String> areaNumberMap;
    /**
     * When true, initials come from the pinyin of the area name; otherwise they come from its
     * first character.
     */
    private boolean isCH;//It distinguishes between Chinese and English
    /**
     * Maps each sidebar letter to the adapter position of its header row. insertHeader builds it
     * and the sidebar listener reads it, ignoring touches while it is null.
     */
    private HashMap<String, Integer> hashMap;


    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected int getLayout() {
        return R.layout.activity_countryare;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this, R.color.bg_personal_color);
        tvNormal.setText(getResources().getString(R.string.country_area_title));
        // The progress view stays visible until the background load posts its UI update.
        llProgress.setVisibility(View.VISIBLE);
        showView("num_area_en.json");
    }


    /**
     * Builds the adapter data off the UI thread, then installs the adapter and listeners in a
     * posted runnable. list is complete before that runnable runs, because sortBean and
     * insertHeader finish first on the same pool thread.
     */
    private void showView(String fileName) {
        //Reads a json file off a thread
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                list.clear();
                GetJsonDataUtil getJson = new GetJsonDataUtil();
                String json = getJson.getJson(CountryAreaActivity.this, fileName);
                //Area code map parsed by Gson
                areaNumberMap = new Gson().fromJson(json, new TypeToken< Map< String, String> >() {
                }.getType());
                for (String key : areaNumberMap.keySet()) {
                    CountryCode code = new CountryCode(key, areaNumberMap.get(key));
                    codeList.add(code);
                }
                //The dataset is sorted alphabetically
                sortBean(codeList);
                // Views may only be touched on the main thread, so all adapter and listener setup
                // is posted there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        llProgress.setVisibility(View.GONE);
                        countryRv.setLayoutManager(new LinearLayoutManager(CountryAreaActivity.this));
                        CountryCodeAdapter countryAdapter = new CountryCodeAdapter(list);
                        countryRv.setAdapter(countryAdapter);
                        countryAdapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                // Header rows carry no country, so only content rows end the
                                // screen.
                                if (list.get(position).getItemType() == CountryEnity.item_content) {
                                    CountryCode countryCode = list.get(position).getCountryCode();
                                    // The result rides on the intent that started this activity,
                                    // with "area" and "num" extras taken from the tapped entry.
                                    CountryAreaActivity.this.setResult(RESULT_OK, getIntent().putExtra("area", countryCode.getArea()).putExtra("num", countryCode.getNum()));
                                    Log.e("splash", "num==" + countryCode.getNum());
                                    CountryAreaActivity.this.finish();
                                }
                            }
                        });

                        friendsSb.setOnQuickSideBarTouchListener(new OnQuickSideBarTouchListener() {
                            @Override
                            public void onLetterChanged(String letter, int position, float y) {
                                if (hashMap != null) {
                                    if (hashMap.containsKey(letter)) {
                                        // The stored index is a header position, so scrolling with
                                        // offset 0 puts that letter's header at the top of the
                                        // list.
                                        Integer integer = hashMap.get(letter);
                                        //When the first letter is selected, the corresponding location will be selected
                                        PhoneUtil.getDisplayWidth(getApplicationContext());
                                        ((LinearLayoutManager) countryRv.getLayoutManager()).scrollToPositionWithOffset(integer, 0);
                                    }
                                }
                            }

                            @Override
                            public void onLetterTouching(boolean touching) {
                            }
                        });
                    }
                });

            }
        });
    }

    /**
     * The data set is arranged by initials
     */
    private void sortBean(List<CountryCode> data) {
        // Set whenever an entry gets the "#" initial, so that a "#" entry is added to the sidebar
        // after the letters.
        boolean isNeedInsertPound = false;

        for (CountryCode bean : data) {
            if (isCH) {
                // For Chinese names the initial is the first pinyin character, upper-cased. Empty
                // pinyin, a non-letter or an exception all fall back to "#".
                String headName = PyinUtil.ccs2Pinyin(bean.getArea());
                if (!TextUtils.isEmpty(headName)) {
                    try {
                        String substring = headName.toUpperCase().substring(0, 1);
                        if (substring.matches("[a-zA-Z]{1}")) {
                            bean.setHeadName(substring);
                        } else {
                            bean.setHeadName("#");
                            isNeedInsertPound = true;
                        }
                    } catch (Exception e) {
                        bean.setHeadName("#");
                        isNeedInsertPound = true;
                    }

                } else {
                    bean.setHeadName("#");
                    isNeedInsertPound = true;
                }

            } else if (!isCH) {
                // English names use their first character as it stands: a letter keeps its case,
                // and anything else becomes "#".
                String substring = bean.getArea().substring(0, 1);
                if (substring.matches("[a-zA-Z]{1}")) {
                    bean.setHeadName(substring);
                } else {
                    bean.setHeadName("#");
                    isNeedInsertPound = true;
                }
            }

        }

        // Letter initials sort by String.compareTo, so upper case comes before lower case ("B"
        // before "a"), and "#" sorts after every letter. Collections.sort is stable, so entries
        // with the same initial keep their parsed order.
        Collections.sort(data, new Comparator<CountryCode>() {
            @Override
            public int compare(CountryCode o1, CountryCode o2) {
                String headName1 = o1.getHeadName();
                String headName2 = o2.getHeadName();
                if (headName1.equals(headName2)) {
                    return 0;
                }
                if (headName1.matches("[a-zA-Z]{1}") && headName2.matches("[a-zA-Z]{1}")) {
                    int comparison = headName1.compareTo(headName2);
                    if (comparison > 0) {
                        return 1;
                    }
                    return -1;
                } else if (!headName1.matches("[a-zA-Z]{1}")) {
                    return 1;//Some of the first characters of area names are other than English ones
                } else {
                    return -1;
                }
            }
        });

        //Set the country codes of Hong Kong, Macao, Taiwan, Japan, Singapore, Korea and China to top
        String[] tops = {"852", "853", "886", "81", "65", "86", "82"};
        // Pinned rows follow the sorted order, not the order of tops, and a code shared by several
        // entries is pinned once per entry.
        for (CountryCode bean : data) {
            for (int i = 0; i < tops.length; i++) {
                if (tops[i].equals(bean.getNum())) {
                    // The copy is made through a Gson round trip so that clearing its initial
                    // leaves the sorted entry untouched. With an empty initial, no letter header
                    // is ever placed among the pinned rows.
                    CountryCode top = new Gson().fromJson(new Gson().toJson(bean), CountryCode.class);
                    top.setHeadName("");
                    list.add(new CountryEnity(CountryEnity.item_content, top));
                }
            }
        }

        final ArrayList<String> letters = new ArrayList<>();
        // "*" is the first sidebar letter and points at the pinned block. No entry has that
        // initial, so insertHeader only adds its header at position 0.
        letters.add("*");
        for (CountryCode bean : data) {
            String headName = bean.getHeadName();
            if (headName.matches("[a-zA-Z]{1}")) {
                // contains keeps each letter once; because data is already sorted, the letters
                // come out in list order.
                if (!letters.contains(headName))
                    letters.add(headName);
            } else {
                isNeedInsertPound = true;//It doesn't contain a letter header
            }
        }

        if (isNeedInsertPound) //The '#' sign must be tagged as the last letter
            letters.add("#");

        //Add the sorted data to the data source
        for (CountryCode bean : data) {
            // Every sorted entry follows the pinned copies, so pinned countries appear twice in
            // the list.
            list.add(new CountryEnity(CountryEnity.item_content, bean));
        }

        //Set the data to the sidebar to show the first letters present
        CountryAreaActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                friendsSb.setVisibility(View.VISIBLE);
                friendsSb.setLetters(letters);
            }
        });

        // Runs on the background thread and finishes before showView posts its UI runnable, so
        // hashMap is filled before the sidebar listener exists.
        insertHeader(letters);

    }

    /**
     * Insert the first letter of the data header
     */
    private void insertHeader(ArrayList<String> letters) {
        hashMap = new HashMap<>();
        // Each letter's header goes in front of the first content row with that initial, then the
        // search stops, and later rows shift by one. For example, with rows [pinned X, pinned Y,
        // Afghanistan, Albania, Belgium] and letters *, A, B, the A header lands at 2 and the B
        // header at 5. The "*" header added at 0 then shifts them to 3 and 6.
        for (String letter : letters) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getItemType() == CountryEnity.item_content) {

                    if (letter.equals(list.get(i).getCountryCode().getHeadName())) {
                        list.add(i, new CountryEnity(CountryEnity.item_head, letter));
                        break;
                    }
                }

            }
        }

        // Added after the letter headers, so the index pass below sees final positions.
        list.add(0, new CountryEnity(CountryEnity.item_head, "*"));

        // Records each header's final index once all inserts are done; a header whose text matches
        // no letter is skipped.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getItemType() == CountryEnity.item_head) {
                for (String letter : letters) {
                    if (list.get(i).getLine().equals(letter)) {
                        hashMap.put(letter, i);
                    }
                }
            }
        }
    }


    @OnClick(R.id.iv_normal_back)
    public void onViewClicked() {
        // Back closes the screen without setting a result.
        finish();
    }
}
