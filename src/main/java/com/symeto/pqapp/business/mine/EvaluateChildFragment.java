/*
 * Shows the first page of evaluations for one user and one evaluation type, both read from the
 * arguments written by newInstance. loadEvaluations fetches the first ten entries whenever the
 * fragment is both resumed and visible, reached from either onResume or setUserVisibleHint. It
 * replaces the list only when the reply differs. Each row binds avatar, name, date, text and a
 * selected status. It also shows up to four square voucher images parsed from a JSON array string.
 */
package com.symeto.pqapp.business.mine;

import com.google.gson.Gson;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.symeto.pqapp.R;
import com.symeto.pqapp.api.UserApi;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.core.base.BaseChildFragment;
import com.symeto.pqapp.support.log.ErrorLogger;
import com.symeto.pqapp.http.model.EvaluateModel;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.utils.common.DensityUtil;
import com.symeto.pqapp.utils.common.Logger;
import com.symeto.pqapp.utils.common.ObjectUtils;
import com.symeto.pqapp.widget.recyclerview.CoreAdapter;
import com.symeto.pqapp.widget.recyclerview.CoreHolder;
import com.symeto.pqapp.widget.recyclerview.SpaceDecration;
import com.symeto.pqapp.widget.recyclerview.TryLinearLayoutManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class EvaluateChildFragment extends BaseChildFragment {
    /**
     * Both this and evaluateType are filled from arguments in initViews, which runs from
     * onCreateView, so loadEvaluations depends on the view having been created first.
     */
    private String userId;
    private int evaluateType;
    /**
     * Starts empty; a non-empty reply replaces it with the reply's own list object, and an empty
     * reply clears it.
     */
    private List<EvaluateModel> evaluations = new ArrayList<>();
    private CoreAdapter<EvaluateModel> adapter;

    /**
     * Always requests page 1 with size 10; no later pages are fetched.
     */
    private void loadEvaluations() {
        subscribe(UserApi.getEvaluateList(userId, evaluateType, 1, 10), new SingleCallback<ResponseModel<EvaluateModel>>() {
            @Override
            public void onError(int errCode, String errMsg) {
                // On failure the empty hint appears only if nothing has been loaded yet; rows
                // already shown stay.
                if (ObjectUtils.collectionSize(evaluations) == 0) showViewsById(R.id.app_empty_tv);
            }

            @Override
            public void onSuccess(ResponseModel<EvaluateModel> result) {
                // An unchanged reply returns before touching the adapter, so repeated visibility
                // reloads do not rebind identical rows.
                boolean sameList = ObjectUtils.equal(evaluations, result.list);
                if (!sameList) {
                    // An empty reply shows the empty hint and clears the list before it reaches
                    // the adapter, so stale rows disappear.
                    if (ObjectUtils.collectionSize(result.list) == 0) {
                        showViewsById(R.id.app_empty_tv);
                        evaluations.clear();
                    } else {
                        hideViewsById(R.id.app_empty_tv);
                        // The field now refers to result.list itself, and the next reply is
                        // compared against it.
                        evaluations = result.list;
                    }
                    adapter.setData(evaluations);
                }
            }
        });
    }

    /**
     * Stores userId and evaluateType under the keys initViews reads back.
     */
    public static EvaluateChildFragment newInstance(String userId, int evaluateType) {
        Bundle bundle = new Bundle();
        bundle.putString("PARAM_USERID", userId);
        bundle.putInt("PARAM_TYPE", evaluateType);
        EvaluateChildFragment fragment = new EvaluateChildFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews, and with it the argument reads and adapter setup, runs only on the first
        // onCreateView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_recycler_fitsystem, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads on resume only when the fragment is marked visible.
        if (getUserVisibleHint() && isResumed()) loadEvaluations();
    }

    @Override
    protected void initViews() {
        hideViewsById(R.id.app_toolbar);
        setTextById(R.id.app_empty_tv, "暂无相关评价");

        userId = getArguments().getString("PARAM_USERID");
        evaluateType = getArguments().getInt("PARAM_TYPE");

        adapter = new CoreAdapter<EvaluateModel>(this, (RecyclerView) findRequiredView(R.id.app_recycler), new TryLinearLayoutManager(getActivity()),
                new SpaceDecration(true), R.layout.app_frg_evaluate_item) {
            // Dates use the yyyy-MM-dd pattern. imageSize is the side of each square voucher
            // image: screen width minus DensityUtil.dpToPx(75.0F), divided four ways. With
            // widthPixels 1080 and dpToPx returning 225, that is (1080 - 225) / 4 = 213.75, cast
            // down to 213.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            //宽度
            private final int imageSize = (int) ((getResources().getDisplayMetrics().widthPixels - DensityUtil.dpToPx(75.0F)) / 4f);

            @Override
            public void onBindItem(CoreHolder<EvaluateModel> holder, EvaluateModel evaluate) {
                // Any exception while binding, including malformed voucher JSON rejected by Gson,
                // is logged to both ErrorLogger and Logger and leaves the row with whatever was
                // set before the throw.
                try {
                    holder.setImageUrl(R.id.evaluate_icon, evaluate.headIcon);
                    holder.setTextById(R.id.evaluate_name, evaluate.nickName);
                    holder.setTextById(R.id.evaluate_time, dateFormat.format(evaluate.evaluateTime));
                    holder.setTextById(R.id.evaluate_content, evaluate.content);
                    // The status view is selected only when evaluationResult equals 1; any other
                    // value leaves it unselected.
                    holder.setSelected(R.id.evaluate_status, evaluate.evaluationResult == 1);

                    // voucher is parsed as a JSON string array; each entry goes to setImageUrl for
                    // one picture slot.
                    String[] vouchers = new Gson().fromJson(evaluate.voucher, String[].class);
                    // No entries hides all four picture slots.
                    if (ObjectUtils.arrayLength(vouchers) == 0) {
                        holder.setViewsGone(R.id.evaluate_pic1, R.id.evaluate_pic2, R.id.evaluate_pic3, R.id.evaluate_pic4);
                    } else if (vouchers.length == 1) {
                        AppCompatImageView pic1 = (AppCompatImageView) holder.findView(R.id.evaluate_pic1);
                        ViewGroup.LayoutParams layoutParams1 = pic1.getLayoutParams();
                        // Width and height both become imageSize, making the slot square; setting
                        // the params back on the view applies the new size.
                        layoutParams1.width = layoutParams1.height = imageSize;
                        pic1.setLayoutParams(layoutParams1);
                        holder.setViewsGone(R.id.evaluate_pic2, R.id.evaluate_pic3, R.id.evaluate_pic4);
                        holder.setViewsVisible(pic1);
                        holder.setImageUrl(pic1, vouchers[0]);
                    } else if (vouchers.length == 2) {
                        AppCompatImageView pic1 = (AppCompatImageView) holder.findView(R.id.evaluate_pic1);
                        ViewGroup.LayoutParams layoutParams1 = pic1.getLayoutParams();
                        layoutParams1.width = layoutParams1.height = imageSize;
                        pic1.setLayoutParams(layoutParams1);

                        AppCompatImageView pic2 = (AppCompatImageView) holder.findView(R.id.evaluate_pic2);
                        ViewGroup.LayoutParams layoutParams2 = pic2.getLayoutParams();
                        layoutParams2.width = layoutParams2.height = imageSize;
                        pic2.setLayoutParams(layoutParams2);

                        holder.setViewsGone(R.id.evaluate_pic3, R.id.evaluate_pic4);
                        holder.setViewsVisible(pic1, pic2);
                        holder.setImageUrl(pic1, vouchers[0]);
                        holder.setImageUrl(pic2, vouchers[1]);
                    } else if (vouchers.length == 3) {
                        AppCompatImageView pic1 = (AppCompatImageView) holder.findView(R.id.evaluate_pic1);
                        ViewGroup.LayoutParams layoutParams1 = pic1.getLayoutParams();
                        layoutParams1.width = layoutParams1.height = imageSize;
                        pic1.setLayoutParams(layoutParams1);

                        AppCompatImageView pic2 = (AppCompatImageView) holder.findView(R.id.evaluate_pic2);
                        ViewGroup.LayoutParams layoutParams2 = pic2.getLayoutParams();
                        layoutParams2.width = layoutParams2.height = imageSize;
                        pic2.setLayoutParams(layoutParams2);

                        AppCompatImageView pic3 = (AppCompatImageView) holder.findView(R.id.evaluate_pic3);
                        ViewGroup.LayoutParams layoutParams3 = pic3.getLayoutParams();
                        layoutParams3.width = layoutParams3.height = imageSize;
                        pic3.setLayoutParams(layoutParams3);

                        holder.setViewsGone(R.id.evaluate_pic4);
                        holder.setViewsVisible(pic1, pic2, pic3);
                        holder.setImageUrl(pic1, vouchers[0]);
                        holder.setImageUrl(pic2, vouchers[1]);
                        holder.setImageUrl(pic3, vouchers[2]);
                    } else {
                        AppCompatImageView pic1 = (AppCompatImageView) holder.findView(R.id.evaluate_pic1);
                        ViewGroup.LayoutParams layoutParams1 = pic1.getLayoutParams();
                        layoutParams1.width = layoutParams1.height = imageSize;
                        pic1.setLayoutParams(layoutParams1);

                        AppCompatImageView pic2 = (AppCompatImageView) holder.findView(R.id.evaluate_pic2);
                        ViewGroup.LayoutParams layoutParams2 = pic2.getLayoutParams();
                        layoutParams2.width = layoutParams2.height = imageSize;
                        pic2.setLayoutParams(layoutParams2);

                        AppCompatImageView pic3 = (AppCompatImageView) holder.findView(R.id.evaluate_pic3);
                        ViewGroup.LayoutParams layoutParams3 = pic3.getLayoutParams();
                        layoutParams3.width = layoutParams3.height = imageSize;
                        pic3.setLayoutParams(layoutParams3);

                        AppCompatImageView pic4 = (AppCompatImageView) holder.findView(R.id.evaluate_pic4);
                        ViewGroup.LayoutParams layoutParams4 = pic4.getLayoutParams();
                        layoutParams4.width = layoutParams4.height = imageSize;
                        pic4.setLayoutParams(layoutParams4);

                        holder.setViewsVisible(pic1, pic2, pic3, pic4);
                        holder.setImageUrl(pic1, vouchers[0]);
                        holder.setImageUrl(pic2, vouchers[1]);
                        holder.setImageUrl(pic3, vouchers[2]);
                        holder.setImageUrl(pic4, vouchers[3]);
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                    Logger.logErrorThrowable(e);
                }

            }
        };
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads when the fragment becomes visible while already resumed; becoming hidden triggers
        // nothing.
        if (isVisibleToUser && isResumed()) loadEvaluations();
    }
}
