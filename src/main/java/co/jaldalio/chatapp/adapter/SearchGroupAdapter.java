/*
 * Lists groups that match a search, highlighting the search key in each group name and showing the
 * members' names below it. The key is fixed when the adapter is constructed. convert treats a null
 * group name as empty, marks every literal match with a green style, loads the group avatar, then
 * parses the member list stored as JSON on the group and joins the members' display names after a
 * "contains" prefix.
 */
package co.jaldalio.chatapp.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.widget.ImageView;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.model.GroupFriendBean;
import co.jaldalio.chatapp.model.greendao.GroupInfo;
import co.jaldalio.chatapp.utils.GlideUtils;
import co.jaldalio.chatapp.utils.PersonNames;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.jetbrains.annotations.NotNull;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchGroupAdapter extends BaseQuickAdapter<GroupInfo, BaseViewHolder> {

    private String key;

    public SearchGroupAdapter(List<GroupInfo> data, String key) {
        super(R.layout.item_search_key, data);
        this.key = key;
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, GroupInfo item) {
        String groupName = item.getGroupName();
        // A SpannableString cannot wrap null, so a missing name becomes empty and simply shows no
        // highlight.
        if (groupName==null){
            groupName = "";
        }
        SpannableString spannableString = new SpannableString(groupName);
        // the search key is matched literally, not as a regular expression
        Pattern pattern = Pattern.compile(Pattern.quote(key));
        Matcher matcher = pattern.matcher(spannableString);

        // Each match gets its own span object; reusing one would keep only the last highlight.
        while (matcher.find()) {
            spannableString.setSpan(
                    new TextAppearanceSpan(getContext(), R.style.style_color_green),
                    matcher.start(), matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.setText(R.id.tv_search_nickName, spannableString);

        ImageView iv_search_icon = holder.getView(R.id.iv_search_icon);
        GlideUtils.loadAvatar(iv_search_icon, item.getGroupIcon(), item.groupName, item.groupId,200);
        Gson gson = new Gson();
        // members holds a JSON array that Gson turns into member beans; when the parse yields
        // null, the description keeps only the prefix.
        List<GroupFriendBean.DataBean.MembersBean> members = gson.fromJson(item.members, new TypeToken<List<GroupFriendBean.DataBean.MembersBean>>() {
        }.getType());
        StringBuilder sb = new StringBuilder();
        sb.append(getContext().getResources().getString(R.string.contains));
        if (members!=null){
            for (GroupFriendBean.DataBean.MembersBean member : members) {
                // Null members and members whose display name comes out empty are skipped, so no
                // blank entries or doubled commas appear.
                String nickName = member == null ? "" : PersonNames.show(member.getNickName(), member.getUmiId(), member.getUserId());
                if (nickName.length()==0){
                    continue;
                }
                sb.append(nickName).append(",");
            }
        }
        String s = sb.toString();
        // Every name is followed by a comma, so the final one is trimmed: names A, an empty one
        // and B give the prefix followed by "A,B".
        if (s.endsWith(",")){
            s=s.substring(0,s.length()-1);
        }
        holder.setText(R.id.tv_search_des, s);
    }
}
