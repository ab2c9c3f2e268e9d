/*
 * Runs a feedback form that takes a message, a contact phone and up to three attached images, and
 * posts them to the feedback API. Images are picked through Matisse in takePic, whose paths land
 * in picturepaths, the list the grid adapter shows. On submit the activity either posts at once
 * with no image URLs, or fetches AWS credentials, uploads every selected image on a pool thread,
 * joins the returned URLs with commas and only then posts. imgUploadList, stringBuilder and count
 * hold the state of one submit and are reset before each upload round.
 */
package co.jaldalio.chatapp.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.adapter.InspectionPictureAdapter;
import co.jaldalio.chatapp.base.BaseNormalActivity;
import co.jaldalio.chatapp.model.AWSAuthBean;
import co.jaldalio.chatapp.model.BaseModel;
import co.jaldalio.chatapp.model.IMakePic;
import co.jaldalio.chatapp.model.ImageUploadModel;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.net.AwsNetManager;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;
import co.jaldalio.chatapp.utils.StatusBarUtil;
import co.jaldalio.chatapp.utils.ThreadUtil;
import co.jaldalio.chatapp.utils.ToastUtil;
import co.jaldalio.chatapp.utils.UriUtils;
import co.jaldalio.chatapp.utils.matisse.GifSizeFilter;
import co.jaldalio.chatapp.utils.matisse.GlideEngine;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observer;

/**
 * Passed to the picture adapter as its IMakePic, so the adapter can call back into takePic to open
 * the picker.
 */
public class PersonAdviceActivity extends BaseNormalActivity implements IMakePic {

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
    @BindView(R.id.et_person_advice)
    EditText etPersonAdvice;
    @BindView(R.id.tv_length)
    TextView tvLength;
    @BindView(R.id.image_rv)
    RecyclerView imageRv;
    @BindView(R.id.tv_person_phone)
    EditText tvPersonPhone;
    @BindView(R.id.tv_sumbit)
    TextView tvSumbit;
    @BindView(R.id.ll_progress)
    LinearLayout llProgress;

    /**
     * Tags the Matisse request so onActivityResult handles only results coming back from this
     * picker.
     */
    private static final int REQUEST_CODE_ALBUM = 100;

    private InspectionPictureAdapter inspectionPictureAdapter;
    /**
     * The same list object is given to the adapter's constructor and to setDataList, so paths
     * appended here are what the grid shows.
     */
    private ArrayList<String> picturepaths = new ArrayList<>();

    private String personPhone;
    private String advice;

    /**
     * One entry per selected image, indexed "0", "1", … so each upload callback can name its
     * image.
     */
    private List<ImageUploadModel> imgUploadList = new ArrayList<ImageUploadModel>();
    /**
     * Counts finished uploads; the final post fires only when it reaches imgUploadList.size().
     */
    private int count;
    /**
     * Collects uploaded URLs, each followed by a comma; the last comma is stripped before posting.
     */
    private StringBuilder stringBuilder = new StringBuilder();

    @Override
    protected int getLayout() {
        return R.layout.activity_personadvice;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setWindowStatusBarColor(this,R.color._F6FAF9);

        tvNormal.setText(getResources().getString(R.string.person_advice_title));

        // Prefills the contact field from stored values, e.g. country code "44" and cellphone
        // "700" give "+44 700". That formatted text is what gets submitted, and the user may still
        // edit it.
        String phone = SharedPrefsHelper.getValue("cellphone", "");
        if (!TextUtils.isEmpty(phone)) {
            String countryCode = SharedPrefsHelper.getValue("countryCode", "");
            tvPersonPhone.setText("+" + countryCode + " " + phone);
        }

        etPersonAdvice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the live character count against 500, e.g. "12/500"; this listener only
                // displays the count and doesn't cut the input.
                int length = 0;
                if (s != null) {
                    length = s.length();
                }
                tvLength.setText(length + "/500");

            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Three columns with at most three pictures, so all attachments fit on a single row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        imageRv.setLayoutManager(layoutManager);
        inspectionPictureAdapter = new InspectionPictureAdapter(this, picturepaths, this, 20000);
        inspectionPictureAdapter.setMaxCount(3);
        imageRv.setAdapter(inspectionPictureAdapter);
    }

    @OnClick({R.id.iv_normal_back, R.id.tv_sumbit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_normal_back:
                finish();
                break;
            case R.id.tv_sumbit:

                // Both fields are read at submit time into fields that sumbitData later sends; an
                // empty phone or empty advice stops here with a toast.
                personPhone = tvPersonPhone.getText().toString();
                advice = etPersonAdvice.getText().toString();
                if (TextUtils.isEmpty(personPhone)) {
                    ToastUtil.showCenter(getApplicationContext(), getResources().getString(R.string.person_advice_nophone_tip));
                    return;
                }
                if (TextUtils.isEmpty(advice)) {
                    ToastUtil.shortToast(getApplicationContext(), getResources().getString(R.string.person_advice_noadvice_tip));
                    return;
                }

                ArrayList<String> dataList = inspectionPictureAdapter.getDataList();

                // With images, each one is queued for upload and the old URL buffer is cleared;
                // with none, the feedback goes out at once with an empty URL string and no
                // progress overlay.
                if (dataList != null && dataList.size() > 0) {

                    imgUploadList.clear();
                    stringBuilder.setLength(0);
                    for (int i = 0; i < dataList.size(); i++) {
                        ImageUploadModel iu = new ImageUploadModel(dataList.get(i), "" + i);
                        imgUploadList.add(iu);
                    }

                } else {
                    sumbitData("");
                    return;
                }

                // The overlay stays up until sumbitData gets a reply or a failure path hides it.
                llProgress.setVisibility(View.VISIBLE);

                // Reset before upload so the completion check in uploadImageSucess counts only
                // this round.
                count = 0;

                sumbitFile();

                break;
        }
    }

    /**
     * Fetches AWS credentials first, then uploads the whole imgUploadList in a single
     * uploadFileList call.
     */
    private void sumbitFile() {

        APIService.getAwsAuth(new Observer<AWSAuthBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                onSumbitFailed();
            }

            @Override
            public void onNext(final AWSAuthBean awsAuthBean) {

                // Requires both a CODE_OK reply and non-null data; otherwise the overlay is hidden
                // and a failure toast shown.
                if (awsAuthBean != null && awsAuthBean.code == BaseModel.CODE_OK) {

                    if (awsAuthBean.data != null) {

                        // The upload runs on the shared fixed pool, so its callbacks arrive off
                        // the main thread; failures therefore go through onSumbitFailed, which
                        // switches to the UI thread.
                        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
                            @Override
                            public void run() {

                                AwsNetManager.getInstance(MyApplication.getInstance(), awsAuthBean.data).uploadFileList(imgUploadList, AwsNetManager.FEEDBACK_UPLOAD, new AwsNetManager.OnProgressListener() {
                                    @Override
                                    public void onProgress(int progress) {

                                    }

                                    @Override
                                    public void onSuccess(String imageUrl, String imageIndex) {
                                        uploadImageSucess(imageUrl, imageIndex);
                                    }

                                    @Override
                                    public void onFailed() {
                                        onSumbitFailed();
                                    }
                                });

                            }
                        });

                    } else {
                        llProgress.setVisibility(View.GONE);
                        ToastUtil.shortToast(getApplicationContext(), getResources().getString(R.string.sumbit_fail));
                    }

                } else {
                    llProgress.setVisibility(View.GONE);
                    ToastUtil.shortToast(getApplicationContext(), getResources().getString(R.string.sumbit_fail));
                }

            }
        });
    }

    /**
     * Called once per uploaded image. With two images returning "a" and "b", count becomes 1 with
     * buffer "a,", then 2 with "a,b,". Since 2 equals the list size, the trailing comma is dropped
     * and "a,b" is posted.
     */
    private void uploadImageSucess(String imageUrl, String imageIndex) {
        count++;

        stringBuilder.append(imageUrl).append(",");

        if (count == imgUploadList.size()) {

            String photoUrls = stringBuilder.substring(0, stringBuilder.toString().length() - 1);
            sumbitData(photoUrls);

        }
    }

    /**
     * Usable from any thread: hides the overlay and shows the failure toast on the UI thread.
     */
    private void onSumbitFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                llProgress.setVisibility(View.GONE);
                ToastUtil.shortToast(getApplicationContext(), getResources().getString(R.string.sumbit_fail));
            }
        });
    }

    /**
     * Posts advice, the comma-joined URLs (empty when there are no images) and personPhone. Any
     * reply hides the overlay, shows a success or failure toast by isCode(), and closes the
     * screen. A network error only shows the failure toast and leaves the screen open.
     */
    private void sumbitData(String photoUrls) {
        APIService.feedBack(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                onSumbitFailed();
            }

            @Override
            public void onNext(final BaseModel baseModel) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        llProgress.setVisibility(View.GONE);

                        if (baseModel != null && baseModel.isCode()) {
                            ToastUtil.showCenter(getApplicationContext(), getResources().getString(R.string.sumbit_success));
                        } else {
                            ToastUtil.showCenter(getApplicationContext(), getResources().getString(R.string.sumbit_fail));
                        }

                        finish();
                    }
                });

            }
        }, advice, photoUrls, personPhone);
    }

    @Override
    public void takePic() {
        // Opens the gallery for one image at a time; repeated picks add to picturepaths until the
        // adapter's limit of three.
        Matisse.from(PersonAdviceActivity.this)
                .choose(MimeType.ofImage())
                .countable(true)
                .theme(R.style.CustomMatisseTheme)
                .maxSelectable(1)
                .addFilter(new GifSizeFilter(320, 320, 12582912))
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .forResult(PersonAdviceActivity.REQUEST_CODE_ALBUM);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Each returned Uri becomes an absolute file path appended to picturepaths. If a Uri can't
        // be turned into a file, a toast is shown and the method returns before setDataList, so
        // the grid isn't refreshed. Paths added before that point stay in the list.
        if (requestCode == REQUEST_CODE_ALBUM && resultCode == RESULT_OK) {

            List<Uri> uris = Matisse.obtainResult(intent);

            for (Uri uri : uris) {
                File f = UriUtils.uri2File(uri);
                if(f != null){
                    picturepaths.add(f.getAbsolutePath());
                }else {
                    ToastUtil.showCenter(PersonAdviceActivity.this, getResources().getString(R.string.file_open_fail));
                    return;
                }
            }

            inspectionPictureAdapter.setDataList(picturepaths);
        }
    }
}
