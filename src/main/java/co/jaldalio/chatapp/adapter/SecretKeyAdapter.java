/*
 * Shows a list of SecretKey entries, each with a code displayed as two groups of three characters
 * and a ring that fills over each 30-second step. One ValueAnimator is shared by all rows; it
 * drives the rings and, on each repeat, has every bound row regenerate its code through TotpUtil.
 * Rows can switch into a selection mode in which swipe-to-delete is turned off and picked entries
 * collect in selectedList, keyed by secret key. itemList maps secret keys to the holders that
 * bound them, so mode changes reach rows already on screen. Deletes go to a caller-supplied
 * OnItemClickListener.
 */
package co.jaldalio.chatapp.adapter;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.base.XBaseViewHolder;
import co.jaldalio.chatapp.model.greendao.SecretKey;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.utils.totp.TotpUtil;
import co.jaldalio.chatapp.view.CircleProgressBar;
import co.jaldalio.chatapp.view.EasySwipeMenuLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.guanaj.easyswipemenulibrary.State;

import java.util.HashMap;
import java.util.Map;

public class SecretKeyAdapter extends BaseQuickAdapter<SecretKey, SecretKeyAdapter.ViewHolder> {

    /**
     * True while selection mode is on; holders read it when binding and when a row is tapped.
     */
    public boolean showSelecter;
    /**
     * Selected entries keyed by secretKey, so adding the same key twice keeps one entry; emptied
     * whenever a row is shown outside selection mode.
     */
    public HashMap<String,SecretKey> selectedList = new HashMap<>();
    /**
     * Holders keyed by the secretKey they bound; entries are added on every bind and removed only
     * by clearThisCache.
     */
    public HashMap<String,ViewHolder> itemList = new HashMap<>();
    public HashMap<String,ValueAnimator> animMap = new HashMap<>();
    /**
     * The single animator shared by every holder, created once in the constructor.
     */
    private ValueAnimator mAnim;


    public SecretKeyAdapter() {
        super(R.layout.item_secret_key);
        createAnim();
    }

    // Repeats every 30 seconds, matching the TOTP time step
    private void createAnim() {
        // The value runs from 0 to 30 over 30000 ms, so it equals the seconds elapsed in the
        // cycle. For example, 15 s in gives 15, which is half of the progress ring. The cycle is
        // aligned to the 30-second TOTP boundaries of the wall clock.
        mAnim = ValueAnimator.ofFloat(0, 30);
        mAnim.setRepeatCount(ValueAnimator.INFINITE);
        mAnim.setDuration(30000L);
        mAnim.start();
        // Starting first and then setting the play time to now modulo 30000 ms places the animator
        // inside the current wall-clock step. For example, 47.5 s past a minute gives 17500 ms, so
        // the ring starts at 17.5 of 30 and the next repeat fires 12.5 s later, on the boundary.
        mAnim.setCurrentPlayTime(System.currentTimeMillis() % 30000L);
    }


    @Override
    protected void convert(final ViewHolder helper, final SecretKey item) {
        helper.updataView(item);
    }

    /**
     * Applies the new mode to every cached holder. Any swipe menu still open on another row (the
     * one returned by EasySwipeMenuLayout.getViewCache) is closed first.
     */
    public void showSelecter(boolean showLogic){
        this.showSelecter = showLogic;
        for (Map.Entry<String, ViewHolder> entry : itemList.entrySet()) {
            ViewHolder cacheHolder = entry.getValue();
            EasySwipeMenuLayout cacheSwipe = cacheHolder.itemParent;
            EasySwipeMenuLayout viewCache = EasySwipeMenuLayout.getViewCache();
            if (viewCache != null && viewCache != cacheHolder.itemParent) {
                viewCache.handlerSwipeMenu(State.CLOSE);
            }
            cacheHolder.showSelecterLogic();
        }
    }

    /**
     * Marks each cached holder's entry as selected and refreshes it, which also adds each entry to
     * selectedList. It does nothing outside selection mode, and entries never bound are absent
     * from itemList, so they stay unselected.
     */
    public void selectAll(){
        if(showSelecter){
            for (Map.Entry<String, ViewHolder> entry : itemList.entrySet()) {
                ViewHolder cacheHolder = entry.getValue();
                cacheHolder.itemParent.resetStatus();
                cacheHolder.sData.isSelected = true;
                cacheHolder.showSelecterLogic();
            }
        }
    }

    /**
     * Empties the selection and holder caches; the shared animator and the listeners on it are
     * left as they are.
     */
    public void clearThisCache(){
        selectedList.clear();
        itemList.clear();
    }

    /**
     * Inner rather than static so it can read the adapter's mode flag, maps and animator directly.
     */
    public class ViewHolder extends XBaseViewHolder {

        @BindView(R.id.item_parent)
        EasySwipeMenuLayout itemParent;
        @BindView(R.id.rl_item)
        RelativeLayout rlItem;
        @BindView(R.id.tv_numbern_code)
        TextView tvNumbernCode;
        @BindView(R.id.tv_account)
        TextView tvAccount;
        @BindView(R.id.tv_delete)
        TextView tvDelete;
        @BindView(R.id.progress)
        CircleProgressBar progressBar;
        @BindView(R.id.iv_bingo)
        ImageView ivBingo;
        /**
         * The entry last bound; showSelecterLogic reads it, so updataView must set it before
         * calling that method.
         */
        private SecretKey sData;
        /**
         * Kept so the next bind can remove this holder's previous listeners from the shared
         * animator before adding new ones; otherwise a recycled holder would go on updating for
         * its old entry.
         */
        private ValueAnimator.AnimatorUpdateListener updateListener;
        private Animator.AnimatorListener repeatListener;

        public ViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);

        }

        /**
         * Binds one entry. It caches the holder, wires touch and click handling, applies the
         * selection mode, fills in a code if none is stored, and hooks the row into the shared
         * animator.
         */
        public void updataView(final SecretKey data) {
            this.sData = data;
            itemList.put(data.secretKey,this);
            tvAccount.setText(data.account);
            rlItem.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // On finger lift the swipe layout is reset; returning false lets the click
                    // listener below still fire.
                    if(event.getAction() == MotionEvent.ACTION_UP){
                        itemParent.resetStatus();
                    }
                    return false;
                }
            });
            // In selection mode a tap toggles the tick and selectedList follows its new state;
            // outside that mode the tap does nothing here.
            rlItem.setOnClickListener(view -> {
                if(showSelecter){
                    ivBingo.setSelected(!ivBingo.isSelected());
                    if(ivBingo.isSelected()){
                        selectedList.put(data.secretKey,data);
                    }else{
                        selectedList.remove(data.secretKey);
                    }
                }
            });
            showSelecterLogic();
            // A missing code is generated from the secret and the current time, so the row has
            // text before the first animator repeat.
            if(TextUtils.isEmpty(data.numCode)){
                data.numCode = TotpUtil.generate(data.secretKey, System.currentTimeMillis());
            }

            // Each bind replaces this holder's listeners on the shared animator. Progress is drawn as
            // value out of 30.
            mAnim.removeUpdateListener(updateListener);
            mAnim.removeListener(repeatListener);
            mAnim.addUpdateListener(updateListener = new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) mAnim.getAnimatedValue();
                    // For example, a value of 7.5 fills a quarter of the ring.
                    progressBar.setProgress(value, 30f);
                }
            });
            // The delete handler is attached only if a listener was set before this bind. It
            // closes the swipe menu and reports the holder's layout position along with the entry.
            if(onItemClickListener != null){
                tvDelete.setOnClickListener(v -> {
                    itemParent.resetStatus();
                    onItemClickListener.onDeleteClick(layoutPosition(), data);
                });
            }
            // If generation still gives nothing, a toast is shown and the method returns before
            // the repeat listener is added. That row's code is then not refreshed, while the ring
            // listener above stays attached.
            if(TextUtils.isEmpty(data.numCode)){
                ToastUtil.showCenter(getContext(),getContext().getResources().getString(R.string.check_sercet));
                return;
            }else{
                // Splits the code into two groups with two spaces between them, e.g. "123456"
                // becomes "123  456". numCode needs at least six characters or substring throws.
                tvNumbernCode.setText(data.numCode.substring(0, 3) + "  " + data.numCode.substring(3, 6));
            }

            // Added only after the early return, so only rows with a code refresh when the
            // animator starts or repeats.
            mAnim.addListener(repeatListener = new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    data.numCode = TotpUtil.generate(data.secretKey, System.currentTimeMillis());
                    if(TextUtils.isEmpty(data.numCode)){
                        ToastUtil.showCenter(getContext(),getContext().getResources().getString(R.string.check_sercet));
                        return;
                    }
                    tvNumbernCode.setText(data.numCode.substring(0, 3) + " " + data.numCode.substring(3, 6));
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    // Each repeat marks a 30-second boundary, so the code is regenerated for the
                    // new step; an empty result shows the toast and leaves the old text in place.
                    data.numCode = TotpUtil.generate(data.secretKey, System.currentTimeMillis());
                    if(TextUtils.isEmpty(data.numCode)){
                        ToastUtil.showCenter(getContext(),getContext().getResources().getString(R.string.check_sercet));
                        return;
                    }
                    tvNumbernCode.setText(data.numCode.substring(0, 3) + "  " + data.numCode.substring(3, 6));
                }
            });
        }

        /**
         * Applies the adapter's mode to this row. In selection mode swiping is disabled, the tick
         * shows sData's saved state and selectedList is brought in line with it. Outside it,
         * swiping is restored, the entry is deselected and the whole selectedList is emptied, not
         * only this entry.
         */
        private void showSelecterLogic(){
            if(showSelecter){
                itemParent.setCanLeftSwipe(false);
                itemParent.resetStatus();
                ivBingo.setVisibility(View.VISIBLE);
                ivBingo.setSelected(sData.isSelected);
                if(sData.isSelected){
                    selectedList.put(sData.secretKey,sData);
                }else{
                    selectedList.remove(sData.secretKey);
                }
                // Tapping the tick itself toggles the selection the same way a tap on the row
                // does.
                ivBingo.setOnClickListener(view -> {
                    ivBingo.setSelected(!ivBingo.isSelected());
                    if(ivBingo.isSelected()){
                        selectedList.put(sData.secretKey,sData);
                    }else{
                        selectedList.remove(sData.secretKey);
                    }
                });
            }else{
                itemParent.setCanLeftSwipe(true);
                itemParent.resetStatus();
                sData.isSelected = false;
                // Repeated for every row when looping over itemList, which has no further effect
                // after the first clear.
                selectedList.clear();
                ivBingo.setVisibility(View.GONE);
                ivBingo.setSelected(sData.isSelected);
            }
        }

        /**
         * Shows the stored code in the same grouped form as updataView and skips an empty code.
         */
        private void showNumCode(SecretKey data){

            if(!TextUtils.isEmpty(data.numCode)){
                tvNumbernCode.setText(data.numCode.substring(0, 3) + "  " + data.numCode.substring(3, 6));
            }
        }
    }

    /**
     * Must be set before rows are bound, because updataView checks it when attaching the delete
     * handler.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * onDeleteClick gets the holder's layout position and its entry; the adapter does not remove
     * the row itself.
     */
    public interface OnItemClickListener{
        void onDeleteClick(int pos, SecretKey secretKey);
    }
}
