/*
 * Lets the user fill two photo slots from the local album and then go on to preview them as an AR
 * group photo. Photos passed in as JSON extras are parsed in onCreate and shown. Tapping a slot
 * routes to the album picker, a delete icon empties its slot, and the go button needs both slots
 * filled. With both present, the two album entries are written into the current or editing draft,
 * the draft is saved, and the preview page opens. Back asks for confirmation whenever either slot
 * still holds a photo.
 */
package com.baidu.ugc.ar.familyofthree;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.capture.R;
import com.baidu.ugc.UgcSdk;
import com.baidu.ugc.UgcSession;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.drafs.DraftManager;
import com.baidu.ugc.drafs.model.VideoDraftBean;
import com.baidu.ugc.image.ImageLoader;
import com.baidu.ugc.localfile.entity.LocalAlbumListInfo;
import com.baidu.ugc.schemematcher.LocalAlbumSchemeRouter;
import com.baidu.ugc.schemematcher.been.LocalAlbumSchemeData;
import com.baidu.ugc.schemematcher.been.PreviewSchemeMatcherData;
import com.baidu.ugc.schemematcher.PreviewSchemeRouter;
import com.baidu.ugc.ui.activity.BaseActivity;
import com.baidu.ugc.ui.clip.ClipViewConfig;
import com.baidu.ugc.ui.module.MyImageView;
import com.baidu.ugc.ui.module.ConfirmDialog;
import com.baidu.ugc.ui.widget.SimpleDraweeView;
import com.baidu.ugc.utils.ResourceReader;
import com.baidu.ugc.utils.ToastUtils;
import com.baidu.ugc.utils.AlbumInfoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * AR合照添加照片页面
 */
public class AddPhotoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Views and delete icons for the two slots; all are found and given this activity as click
     * listener in initViews.
     */
    private MyImageView familyImageView;
    private SimpleDraweeView myPhotoImageView;
    private SimpleDraweeView taPhotoImageView;
    private TextView goFamilyTextView;
    private MyImageView myPhotoDelImageView;
    private MyImageView taPhotoDelImageView;

    /**
     * Album entries for the two slots; null means the slot is empty, which is what onBackPressed
     * and the go button test.
     */
    private LocalAlbumInfo myPhotoInfo;
    private LocalAlbumInfo taPhotoInfo;
    /**
     * Built lazily on the first guarded back press and reused for later ones.
     */
    private ConfirmDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ar_add_photo);
        // Extras must be parsed before loadImages runs, because loadImages only draws slots whose
        // info is already set.
        readExtras();
        initViews();
        loadImages();
    }

    private void readExtras() {
        // Fills the inherited preTab and preLoc, which are later forwarded to the album picker.
        preTab = getIntent().getStringExtra("pretab");
        preLoc = getIntent().getStringExtra("preloc");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String myPhotoInfoJson = bundle.getString("my_photo_data");
            // Each slot is parsed only when its JSON extra is non-empty; otherwise the slot stays
            // null and shows no photo.
            if (!TextUtils.isEmpty(myPhotoInfoJson)) {
                myPhotoInfo = AlbumInfoUtils.parseLocalAlbumInfo(myPhotoInfoJson);
            }
            String taPhotoInfoJson = bundle.getString("ta_photo_data");
            if (!TextUtils.isEmpty(taPhotoInfoJson)) {
                taPhotoInfo = AlbumInfoUtils.parseLocalAlbumInfo(taPhotoInfoJson);
            }
        }
    }

    private void initViews() {
        familyImageView = findViewById(R.id.family_iv);
        myPhotoImageView = findViewById(R.id.my_photo_iv);
        taPhotoImageView = findViewById(R.id.ta_photo_iv);
        goFamilyTextView = findViewById(R.id.go_family_of_three_tv);
        myPhotoDelImageView = findViewById(R.id.my_photo_del_iv);
        taPhotoDelImageView = findViewById(R.id.ta_photo_del_iv);

        myPhotoImageView.setOnClickListener(this);
        taPhotoImageView.setOnClickListener(this);
        goFamilyTextView.setOnClickListener(this);
        myPhotoDelImageView.setOnClickListener(this);
        taPhotoDelImageView.setOnClickListener(this);
    }

    private void loadImages() {
        // The family image view is always loaded, while each slot image is loaded only when that
        // slot has an entry.
        ImageLoader.load(getActivity(), "", familyImageView);
        if (myPhotoInfo != null) {
            ImageLoader.load(getActivity(), myPhotoInfo.uri, myPhotoImageView);
        }
        if (taPhotoInfo != null) {
            ImageLoader.load(getActivity(), taPhotoInfo.uri, taPhotoImageView);
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving with no photo chosen closes at once; with one or both chosen, the user must
        // confirm before the selection is lost.
        if (taPhotoInfo == null && myPhotoInfo == null) {
            super.onBackPressed();
        } else {
            if (dialog == null) {
                // Confirm finishes the activity without calling super.onBackPressed, and cancel
                // only closes the dialog.
                dialog = new ConfirmDialog(getActivity())
                        .setTitleRes(R.string.ugc_go_ar_family_dialog_title)
                        .setPositiveButton(R.string.ugc_capture_ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        }).setNegativeButton(R.string.ugc_capture_cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                            }
                        });
            }
            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_photo_iv :
                // Both slot pickers ask for photos with zero preselected; they differ only in
                // request code, 6 for this slot and 7 for the other.
                LocalAlbumSchemeRouter.route(getActivity(), new LocalAlbumSchemeData()
                        .setPreTab(preTab)
                        .setPreLoc(preLoc)
                        .setTabType("photo")
                        .setPageFrom("page_from_ar_family")
                        .setRequestCode(6)
                        .setKeySelectedCount(0), null);
                break;
            case R.id.ta_photo_iv :
                LocalAlbumSchemeRouter.route(getActivity(), new LocalAlbumSchemeData()
                        .setPreTab(preTab)
                        .setPreLoc(preLoc)
                        .setTabType("photo")
                        .setPageFrom("page_from_ar_family")
                        .setRequestCode(7)
                        .setKeySelectedCount(0), null);
                break;
            case R.id.my_photo_del_iv :
                // Nulling the entry is what matters for the later checks; the view is then
                // reloaded with a null source.
                myPhotoInfo = null;
                ImageLoader.load(getActivity(), null, myPhotoImageView);
                break;
            case R.id.ta_photo_del_iv :
                taPhotoInfo = null;
                ImageLoader.load(getActivity(), null, taPhotoImageView);
                break;
            case R.id.go_family_of_three_tv :
                // Both slots must be filled; if one is missing, a toast is shown and no draft is
                // touched.
                if (taPhotoInfo == null || myPhotoInfo == null) {
                    ToastUtils.showToast(ResourceReader.getString(R.string.ugc_go_ar_family_not_data_toast));
                } else {
                    List<LocalAlbumInfo> localAlbumInfos = new ArrayList<>();
                    // The path is set from the uri, and both entries are marked selected before
                    // they are stored in the draft.
                    myPhotoInfo.path = myPhotoInfo.uri;
                    taPhotoInfo.path = taPhotoInfo.uri;
                    myPhotoInfo.isSelected = true;
                    taPhotoInfo.isSelected = true;
                    // List order is fixed: this user's photo first, the other photo second.
                    localAlbumInfos.add(myPhotoInfo);
                    localAlbumInfos.add(taPhotoInfo);
                    // The key passed here matches the list key given to the preview route,
                    // "local_images".
                    prepareDraftAndPreview(localAlbumInfos, "local_images");
                }
                break;
            default:
                break;
        }
    }


    /**
     * 草稿箱相关操作
     * 保存草稿并进入预览页
     */
    private void prepareDraftAndPreview(List<LocalAlbumInfo> localAlbumInfos, String key) {
        VideoDraftBean draftBean ;
        // Value 2 means re-editing, so the editing draft is reused; otherwise the current draft is
        // used, or a new one is created when none exists.
        if (UgcSession.startFrom == 2) {
            // 重编辑
            draftBean = DraftManager.getInstance().getEditingDraft();
        } else {
            draftBean = DraftManager.getInstance().getCurrentDraft();
            if (draftBean == null) {
                draftBean = DraftManager.getInstance().createDraft(ClipViewConfig.getDraftOwner(), DraftManager.getInstance().newDraftId(), 1, false);
            }
        }
        // A null draft, which is only possible on the re-edit path, skips saving and preview, so
        // the tap has no visible effect.
        if (draftBean != null) {
            // The whole selection is serialized as JSON under key, replacing any album data the
            // draft held before.
            draftBean.setLocalAlbumData(LocalAlbumListInfo.toJSON(key, localAlbumInfos));
            // Music, video path, theme, filter and cover data are cleared, so nothing from an
            // earlier edit carries over to the new photos.
            draftBean.setMusicData(null);
            draftBean.setVideoPath(null);
            // resume相关
            draftBean.setResumeRoute(1);
            draftBean.setResumePage(1);
            // 封面
            draftBean.setCoverFrom("default");
            draftBean.setLocalAlbumEditThemeData(null);
            draftBean.setFilterValue(null);
            draftBean.setCoverEditInfo(null);
            draftBean.setCoverPath(null);

            // 字幕
            draftBean.setVideoSubtitleConfig(null);
            draftBean.setVideoSubtitleData(null);

            // K歌相关数据
            draftBean.setKSong(null);

            // 贴纸相关数据
            draftBean.setPreviewStickerData(null);

            // 商品相关信息
            draftBean.setGoodsInfo(null);
            // Goods info is reset in the SDK start data as well as on the draft, so neither copy
            // survives.
            UgcSdk.getInstance().getStartData().resetGoodsInfo();


            // 存草稿
            DraftManager.getInstance().saveDraft(draftBean, true);

            // 立即预览
            PreviewSchemeRouter.route(getActivity(),
                    new PreviewSchemeMatcherData()
                            .setPreTab(pageTab)
                            .setPreTag(pageTag)
                            .setVideoPath("")
                            .setVideoType(1)
                            .setOnlyPreview(false)
                            .setNeedSaveLocal(false)
                            .setPageFrom("video_preview_from_local_album")
                            .setLocalImageListKey("local_images")
                            .setFramePath("")
                            .setPhotoPath("")
                            .setRequestCode(-1)
                            .setBackDelDraft(false));
        }
    }
}
