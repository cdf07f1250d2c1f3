/*
 * Lists express companies loaded from OrderApi and lets the user pick one, filtering the list by
 * name as text is typed. companies holds the full server list and filteredCompanies holds the
 * current matches, and both feed the same CoreAdapter. Tapping a row posts that row's
 * ExpressCompanyModel as event 3006 and leaves through back navigation, so subscribers to 3006
 * receive the choice.
 */
package com.symeto.pqapp.business.poji.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.symeto.pqapp.R;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.api.OrderApi;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.trade.ExpressCompanyModel;
import com.symeto.pqapp.utils.common.ObjectUtils;
import com.symeto.pqapp.utils.common.ToolbarHelper;
import com.symeto.pqapp.widget.CustomEditText;
import com.symeto.pqapp.widget.recyclerview.CoreAdapter;
import com.symeto.pqapp.widget.recyclerview.CoreHolder;
import com.symeto.pqapp.widget.recyclerview.TryLinearLayoutManager;

import lib.event.bus.core.EventDispatcher;

import java.util.Vector;

public class ExpressCompanyFragment extends CoreFragment {

    public static ExpressCompanyFragment newInstance() {
        return new ExpressCompanyFragment();
    }

    private CoreAdapter<ExpressCompanyModel> companyAdapter;
    /**
     * This list is cleared and refilled in place on each filter run whenever companies is
     * non-empty.
     */
    private Vector<ExpressCompanyModel> filteredCompanies = new Vector<>();
    private Vector<ExpressCompanyModel> companies = new Vector<>();

    /**
     * Only a result whose ObjectUtils.collectionSize is above zero replaces companies; otherwise
     * the current list stays. On error the empty view is shown only when nothing has been loaded
     * yet.
     */
    private void loadCompanies() {
        subscribe(OrderApi.getCompanyList(), new SingleCallback<ResponseModel<Vector<ExpressCompanyModel>>>() {
            @Override
            public void onSuccess(ResponseModel<Vector<ExpressCompanyModel>> t) {
                if (ObjectUtils.collectionSize(t.data) > 0) {
                    companies = new Vector<>(t.data);
                    companyAdapter.setData(companies);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (companies.size() == 0) {
                    showViewsById(R.id.express_company_empty);
                }
            }
        });
    }

    /**
     * Matching is a plain substring test on name, so it is case-sensitive and an empty text
     * matches every company. For example, "顺丰" keeps "顺丰速运" and drops "中通快递".
     */
    private void filterCompanies(String text) {
        // With no companies loaded there is nothing to match, so the adapter just receives the
        // empty list.
        if (companies.size() == 0) {
            filteredCompanies = companies;
            companyAdapter.setData(filteredCompanies);
        } else {
            filteredCompanies.clear();
            for (ExpressCompanyModel company : companies) {
                if (company.name.contains(text)) {
                    filteredCompanies.add(company);
                }
            }
            companyAdapter.setData(filteredCompanies);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_express_company, container, false);
            applyTopPadding();
            initViews();
        }

        return rootView;
    }

    @Override
    protected void initViews() {
        ToolbarHelper.setTitleWithBackPressed("请选择快递公司",this);

        CustomEditText edit=(CustomEditText) findRequiredView(R.id.express_company_edit);
        edit.setOnTextChangeListener((String s) -> {
            filterCompanies(s);
        });


        // The adapter is built before loadCompanies runs, since the success callback calls
        // companyAdapter.setData.
        companyAdapter = new CoreAdapter<ExpressCompanyModel>(this, (RecyclerView) findRequiredView(R.id.express_company_recycler),
                new TryLinearLayoutManager(getContext()), R.layout.app_frg_express_company_item) {

            private void onItemClick(View itemView) {
                EventDispatcher.getInstance().post(3006, itemView.getTag());
                // Posting before going back lets the previous screen receive the company as this
                // one closes.
                ExpressCompanyFragment.this.getActivity().onBackPressed();
            }

            @Override
            public void onBindItem(CoreHolder<ExpressCompanyModel> holder, ExpressCompanyModel expressCompanyModel) {
                holder.setTextById(R.id.express_company_tv, expressCompanyModel.name);
                // The model is stored as the row's tag so onItemClick can post it without looking
                // up a position.
                holder.itemView.setTag(expressCompanyModel);
                holder.itemView.setOnClickListener(v -> {
                    onItemClick(v);
                });

            }
        };
        loadCompanies();

    }
}
