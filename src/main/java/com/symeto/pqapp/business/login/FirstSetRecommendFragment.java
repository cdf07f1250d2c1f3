/*
 * Receives the nickname, avatar URL, birth date, constellation, sex, orientation and category id
 * and name as Bundle arguments, then lists recommended users from CircleApi and lets the user
 * choose which to submit. Every loaded user starts out selected. selectedList and recommendList
 * are the shared state, while allSelected and the reco_clear label track whether the selection is
 * full or has been emptied. Row taps and the reco_clear button change selectedList and refresh
 * rows with a payload. Submitting sends the profile and the selected ids in one
 * UserApi.updateUserInfo call, stores the profile in LoginManager and finishes the host activity.
 */
package com.symeto.pqapp.business.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.symeto.pqapp.R;
import com.symeto.pqapp.api.CircleApi;
import com.symeto.pqapp.api.UserApi;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.core.login.LoginManager;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.UserDetailModel;
import com.symeto.pqapp.utils.common.ObjectUtils;
import com.symeto.pqapp.utils.common.ToastUtils;
import com.symeto.pqapp.widget.dialog.LoadingDialog;
import com.symeto.pqapp.widget.recyclerview.CoreAdapter;
import com.symeto.pqapp.widget.recyclerview.CoreHolder;
import com.symeto.pqapp.widget.recyclerview.TryLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐的可能喜欢的人
 */
public class FirstSetRecommendFragment extends CoreFragment {

    /**
     * Bundle keys written by newInstance and read back in initViews; both sides must use these
     * same constants.
     */
    private static final String KEY_NAME = "NAME";
    private static final String KEY_ICON = "ICON";
    private static final String KEY_BIRTH = "BIRTH";
    private static final String KEY_CONSTELL = "CONSTELL";
    private static final String KEY_SEX = "SEX";
    private static final String KEY_SEXUAL = "SEXUAL";
    private static final String KEY_CATE_ID = "CATEID";
    private static final String KEY_CATE_NAME = "CATENAME";

    private CoreAdapter<UserDetailModel> adapter;

    private LoadingDialog loadingDialog;

    /**
     * Everything the list shows, in adapter order; indexOf on it gives the row to refresh after a
     * tap.
     */
    private List<UserDetailModel> recommendList = new ArrayList<>();

    /**
     * Users to be submitted; each loaded page is added here too, so every recommendation is
     * selected by default.
     */
    private List<UserDetailModel> selectedList = new ArrayList<>();

    private String nickName;
    private String icon;
    private String birth;
    private String constellation;
    private String sex;
    private String sexual;
    private String cateId;
    private String cateName;
    /**
     * Starts true because loading fills selectedList with the whole list; reco_clear reads it to
     * decide between clearing and filling the selection.
     */
    private boolean allSelected = true;

    /**
     * Builds the id list by hand: ids 12 and 40 give "[12,40," and the trailing comma is cut
     * before "]" to yield "[12,40]". Returns null when nothing is selected, and that null is what
     * updateUserInfo receives.
     */
    private String buildSelectedIdsJson() {
        if (ObjectUtils.collectionSize(selectedList) == 0) {
            return null;
        }
        StringBuilder sbud = new StringBuilder("[");
        for (UserDetailModel item : selectedList) {
            sbud.append(item.userId).append(",");
        }
        return sbud.substring(0, sbud.length() - 1) + "]";
    }

    private void loadRecommendations() {
        // Requests page 1 with 20 entries; a successful result is appended to both lists rather
        // than replacing them.
        subscribe(CircleApi.getKuolieList(1, 20),
                new SingleCallback<ResponseModel<UserDetailModel>>() {
                    @Override
                    public void onError(int code, String message) {
                        // The empty view is shown on error only when nothing has loaded yet, so a
                        // failed retry leaves an existing list on screen.
                        if (ObjectUtils.collectionSize(recommendList) == 0) {
                            showViewsById(R.id.reco_empty);
                            hideViewsById(R.id.reco_clear);
                        }
                        ToastUtils.showToast(message);
                    }

                    @Override
                    public void onSuccess(ResponseModel<UserDetailModel> responseModel) {
                        // A null or empty list shows reco_empty, which is clickable and triggers a
                        // reload.
                        if (ObjectUtils.collectionSize(responseModel.list) == 0) {
                            showViewsById(R.id.reco_empty);
                            hideViewsById(R.id.reco_clear);
                        } else {
                            showViewsById(R.id.reco_clear);
                            hideViewsById(R.id.reco_empty);
                            // Adding the same items to selectedList is what makes each newly
                            // loaded user start selected.
                            selectedList.addAll(responseModel.list);
                            recommendList.addAll(responseModel.list);
                            adapter.setData(recommendList);
                        }
                    }
                });
    }

    public static FirstSetRecommendFragment newInstance(String nickName, String icon, String birth,
                                                        String constellation, String sex, String sexual,
                                                        String cateId, String cateName) {
        Bundle args = new Bundle();
        args.putString(KEY_NAME, nickName);
        args.putString(KEY_ICON, icon);
        args.putString(KEY_BIRTH, birth);
        args.putString(KEY_CONSTELL, constellation);
        args.putString(KEY_SEX, sex);
        args.putString(KEY_SEXUAL, sexual);
        args.putString(KEY_CATE_ID, cateId);
        args.putString(KEY_CATE_NAME, cateName);
        FirstSetRecommendFragment fragment = new FirstSetRecommendFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean hasResumedChild() {
        return true;
    }

    private void submitProfile() {
        if (null == loadingDialog) {
            // Created against the host activity on the first submit and reused afterwards.
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.show();
        // The three nulls fill updateUserInfo parameters this step does not collect; the last
        // argument is the selected-id string, or null when nothing is selected.
        subscribe(UserApi.updateUserInfo(nickName, icon, birth, constellation, sex, sexual,
                cateId, cateName, null, null, null, this.buildSelectedIdsJson()),
                new SingleCallback<ResponseModel>() {
                    @Override
                    public void onError(int code, String message) {
                        loadingDialog.dismiss();
                        ToastUtils.showToast(message);
                    }

                    @Override
                    public void onSuccess(ResponseModel responseModel) {
                        // The local profile is updated only after the server accepts the change;
                        // finishing the host activity then ends the setup flow.
                        LoginManager.updateProfile(nickName, icon, birth, constellation, sex, sexual);
                        loadingDialog.dismiss();
                        ToastUtils.showToast("资料设置成功,请尽情玩耍吧~");
                        finishHostActivity();
                    }
                });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.app_frg_set_recommend, container, false);
            applyTopPadding();
            initViews();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        findRequiredView(R.id.reco_clear).setOnClickListener(this);
        findRequiredView(R.id.reco_btn).setOnClickListener(this);
        findRequiredView(R.id.reco_empty).setOnClickListener(this);
        // Arguments are read without a null check, so this fragment has to be created through
        // newInstance.
        Bundle args = getArguments();
        nickName = args.getString(KEY_NAME);
        icon = args.getString(KEY_ICON);
        birth = args.getString(KEY_BIRTH);
        constellation = args.getString(KEY_CONSTELL);
        sex = args.getString(KEY_SEX);
        sexual = args.getString(KEY_SEXUAL);
        cateId = args.getString(KEY_CATE_ID);
        cateName = args.getString(KEY_CATE_NAME);

        // Rows reuse the fans item layout: the follow control is hidden and the reco_select tick
        // is shown in its place.
        adapter = new CoreAdapter<UserDetailModel>(this, (RecyclerView) findRequiredView(R.id.reco_recycler),
                new TryLinearLayoutManager(getActivity()), R.layout.app_frg_fans_item) {
            @Override
            public void onBindItem(CoreHolder<UserDetailModel> holder, UserDetailModel item) {
                holder.setViewsGone(R.id.fan_follow);
                holder.setImageUrl(R.id.fan_icon, item.headIcon);
                holder.setTextById(R.id.fan_name, item.nickName);
                holder.setTextById(R.id.fan_text, item.autograph);
                // Joins age, constellation and city and skips the empty parts; age 22 with no
                // constellation and city "X" gives "22 X".
                holder.setTextById(R.id.fan_info, item.age + (TextUtils.isEmpty(item.constellation) ? "" : " " + item.constellation) + (TextUtils.isEmpty(item.city) ? "" : " " + item.city));
                // sex codes 0, 1 and 2 pick the boy, girl and rain drawables; any other value
                // passes 0, leaving no left drawable.
                switch (item.sex) {
                    case 0:
                        holder.setDrawableLeft(R.id.fan_info, R.drawable.app_sex_boy);
                        break;
                    case 1:
                        holder.setDrawableLeft(R.id.fan_info, R.drawable.app_sex_girl);
                        break;
                    case 2:
                        holder.setDrawableLeft(R.id.fan_info, R.drawable.app_sex_rain);
                        break;
                    default:
                        holder.setDrawableLeft(R.id.fan_info, 0);
                        break;
                }
                View v = holder.findView(R.id.reco_select);
                v.setVisibility(View.VISIBLE);
                v.setSelected(selectedList.contains(item));
                // The item is stored in the tag so the click handler acts on whatever item the row
                // is currently bound to.
                v.setTag(item);
                v.setOnClickListener(view -> {
                    // contains, remove and indexOf here all rely on how UserDetailModel defines
                    // equality.
                    if (selectedList.contains((UserDetailModel) view.getTag())) {
                        selectedList.remove((UserDetailModel) view.getTag());
                        // Emptying the selection by hand turns the header button into select-all,
                        // and reaching the full count turns it into clear; counts in between leave
                        // the label and flag unchanged.
                        if (selectedList.size() == 0) {
                            FirstSetRecommendFragment.this.setTextById(R.id.reco_clear, "选择全部");
                            allSelected = false;
                        }
                    } else {
                        selectedList.add((UserDetailModel) view.getTag());
                        if (selectedList.size() == recommendList.size()) {
                            FirstSetRecommendFragment.this.setTextById(R.id.reco_clear, "清空选择");
                            allSelected = true;
                        }
                    }
                    // Notified with a payload so the row is rebound through onBindItemPayload,
                    // which only updates the tick.
                    adapter.notifyItemChanged(recommendList.indexOf((UserDetailModel) view.getTag()), 1);
                });
            }

            @Override
            public void onBindItemPayload(CoreHolder<UserDetailModel> holder, UserDetailModel item, List<Object> payloads) {
                // Handles the payload refreshes from row taps and from reco_clear by redrawing
                // only the selected state.
                holder.setSelected(R.id.reco_select, selectedList.contains(item));
            }
        };
        loadRecommendations();
    }

    @Override
    protected void onViewClicked(View view) {
        if (R.id.reco_clear == view.getId()) {
            // With nothing loaded there is nothing to toggle, so the click is ignored.
            if (ObjectUtils.collectionSize(recommendList) == 0) {
                return;
            }
            if (allSelected) {
                allSelected = false;
                selectedList.clear();
                setTextById(R.id.reco_clear, "选择全部");
            } else {
                allSelected = true;
                selectedList.clear();
                selectedList.addAll(recommendList);
                setTextById(R.id.reco_clear, "清空选择");
            }
            // Every row is notified with a payload so its tick matches the new selection.
            adapter.notifyItemRangeChanged(0, recommendList.size(), 2);
        } else if (R.id.reco_empty == view.getId()) {
            // 重新读取一次列表
            loadRecommendations();
        } else if (R.id.reco_btn == view.getId()) {
            submitProfile();
        }
    }
}
