/*
 * Shows a four-level province, city, district and street picker in a dialog, loading the whole
 * address tree from the address.geojson asset with Gson when the dialog is built. One RecyclerView
 * serves every level: whichever tab view is selected decides which names sit in itemNames and
 * which tag key each row gets, and the show methods refill that list when a tab or row is chosen.
 * The four index fields hold the chosen position at each level, and every deeper index is reset to
 * -1 when a higher level changes. Submitting walks the tree with those indexes and hands all eight
 * names and codes to the listener only when every level has a choice.
 */
package com.symeto.pqapp.widget.dialog;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.symeto.pqapp.R;
import com.symeto.pqapp.support.file.AssetReader;
import com.symeto.pqapp.support.log.ErrorLogger;
import com.symeto.pqapp.http.model.CityModel;
import com.symeto.pqapp.http.model.DistrictModel;
import com.symeto.pqapp.http.model.Province2;
import com.symeto.pqapp.http.model.StreetModel;
import com.symeto.pqapp.utils.common.DensityUtil;
import com.symeto.pqapp.utils.common.ToastUtils;
import com.symeto.pqapp.widget.recyclerview.CoreHolder;
import com.symeto.pqapp.widget.recyclerview.TryLinearLayoutManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 地址选择器
 */

public class AddressPickerDialog extends Dialog {

    /**
     * Built once in initRecycler and reused for every level; the show methods and row clicks
     * notify it after they change itemNames.
     */
    private RecyclerView.Adapter adapter;
    /**
     * Names of the level now on screen. The adapter reads its rows from here, so the list is
     * cleared and refilled each time the active tab changes.
     */
    private ArrayList<String> itemNames = new ArrayList<>();
    private AddressSelectListener listener;
    /**
     * Parsed address tree; a level is reached from the one above through its child or district
     * list, using the index fields as positions.
     */
    private List<Province2> addressData;
    private TextView provinceView, cityView, areaView, streetView;
    /**
     * Chosen position in each level's list, with -1 meaning nothing chosen yet. A deeper index
     * only has meaning under the parent chosen above it, which is why a row click resets every
     * index below its level.
     */
    private int provinceIndex = -1, cityIndex = -1, areaIndex = -1, streetIndex = -1;

    /**
     * The layout must be set before initViews, because that method finds the tabs, buttons and
     * list by id.
     */
    public AddressPickerDialog(@NonNull Context context, AddressSelectListener listener) {
        super(context, R.style.AppDialogLoadingTheme);
        setContentView(R.layout.app_dia_picker);
        this.listener = listener;
        initViews();
    }

    /**
     * Treats a null list as empty, so a node whose list is absent from the JSON (left null by
     * Gson) counts as having no entries.
     */
    private int sizeOf(List list) {
        return null == list ? 0 : list.size();
    }

    /**
     * Starts on the province level: the province tab is marked selected and itemNames is filled
     * with every province name before the adapter exists, so the first layout already shows them.
     * Needs addressData and the tab views to be set first.
     */
    private void initRecycler() {
        provinceView.setSelected(true);
        for (Province2 rBean : addressData) {
            itemNames.add(rBean.name);
        }
        RecyclerView recyclerView = findViewById(R.id.dia_picker_view);
        recyclerView.hasFixedSize();
        recyclerView.setLayoutManager(new TryLinearLayoutManager(getContext()));
        adapter = new RecyclerView.Adapter<AddressViewHolder>() {
            // Row height and both colours are read once for the adapter instead of on every bind.
            final int itemHeight = (int) DensityUtil.dp2px(30);
            final int normalColor = getContext().getResources().getColor(R.color.app_font_first);
            final int selectedColor = getContext().getResources().getColor(R.color.app_font_notice_yellow);

            @NonNull
            @Override
            public AddressViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Each row is a bare TextView, which AddressViewHolder casts back from its item
                // view.
                TextView view = new TextView(getContext());
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(MATCH_PARENT, itemHeight);
                view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                view.setGravity(Gravity.CENTER_VERTICAL);
                view.setLayoutParams(layoutParams);
                return new AddressViewHolder(view);
            }

            @Override
            public void onBindViewHolder(@NonNull AddressViewHolder holder, int position) {
                // A row is highlighted only when its position equals the stored index of the level
                // on screen; e.g. with the city tab selected and cityIndex 2, only row 2 gets the
                // selected colour. Since indexes are kept when the user goes back to a higher tab,
                // the earlier choice is highlighted again there.
                boolean hightlight = (provinceView.isSelected() && provinceIndex == position) ||
                        (cityView.isSelected() && cityIndex == position) ||
                        (areaView.isSelected() && areaIndex == position) ||
                        (streetView.isSelected() && streetIndex == position);
                if (hightlight) {
                    holder.textView.setTextColor(selectedColor);
                } else {
                    holder.textView.setTextColor(normalColor);
                }
                holder.textView.setText(itemNames.get(position));
                // The position is stored under a level-specific tag key, and the click handler
                // reads it back with the key of the same active tab.
                if (provinceView.isSelected()) {//省
                    holder.itemView.setTag(R.id.app_id_province, position);
                } else if (cityView.isSelected()) {//市
                    holder.itemView.setTag(R.id.app_id_city, position);
                } else if (areaView.isSelected()) {//区
                    holder.itemView.setTag(R.id.app_id_area, position);
                } else if (streetView.isSelected()) {//街道
                    holder.itemView.setTag(R.id.app_id_street, position);
                }
            }

            @Override
            public int getItemCount() {
                return itemNames.size();
            }
        };
        recyclerView.setAdapter(adapter);
    }

    @SuppressLint("NonConstantResourceId")
    private void initViews() {
        // The whole address tree is read and parsed synchronously while the dialog is being built.
        String json = AssetReader.readText(getContext(), "address.geojson");
        Type type = new TypeToken<List<Province2>>() {
        }.getType();
        addressData = new Gson().fromJson(json, type);
        provinceView = findViewById(R.id.dia_picker_province);
        cityView = findViewById(R.id.dia_picker_city);
        areaView = findViewById(R.id.dia_picker_area);
        streetView = findViewById(R.id.dia_picker_street);
        // One listener serves the submit button and all four tabs; handleTabClick tells them apart
        // by view id.
        View.OnClickListener listener1 = view -> handleTabClick(view);
        findViewById(R.id.dia_picker_submit).setOnClickListener(listener1);
        provinceView.setOnClickListener(listener1);
        cityView.setOnClickListener(listener1);
        areaView.setOnClickListener(listener1);
        streetView.setOnClickListener(listener1);
        // Must come after addressData and the four tab views are set, since initRecycler reads
        // both.
        initRecycler();
    }

    private boolean isMunicipality() {//直辖市
        return "1100".equals(addressData.get(provinceIndex).code) || "1200".equals(addressData.get(provinceIndex).code) ||
                "3100".equals(addressData.get(provinceIndex).code) || "5000".equals(addressData.get(provinceIndex).code);
    }

    @SuppressLint("NonConstantResourceId")
    private void handleTabClick(View view) {
        // A tab tap does nothing when that tab is already active, and the district and street tabs
        // refuse to open with a toast while the level above has no choice.
        switch (view.getId()) {
            case R.id.dia_picker_area://选择的区县
                if (areaView.isSelected()) {
                    return;
                }
                if (cityIndex == -1) {
                    ToastUtils.showToast("\u8bf7\u5148\u9009\u62e9\u57ce\u5e02");
                    return;
                }
                showDistricts();
                break;
            case R.id.dia_picker_city://选择了城市
                if (cityView.isSelected()) {//自身已经选中
                    return;
                }
                if (provinceIndex == -1) {
                    ToastUtils.showToast("\u8bf7\u5148\u9009\u62e9\u7701\u4efd/\u76f4\u8f96\u5e02");
                    return;
                }
                showCities();
                break;
            case R.id.dia_picker_province:
                if (provinceView.isSelected()) {//自身已经选中
                    return;
                }
                // Going back to provinces needs no parent check: it refills the full province list
                // and deselects the other tabs but keeps every stored index, so the earlier
                // choices survive.
                provinceView.setSelected(true);
                itemNames.clear();
                for (Province2 province : addressData) {
                    itemNames.add(province.name);
                }
                adapter.notifyDataSetChanged();
                if (cityView.isSelected()) {
                    cityView.setSelected(false);
                }
                if (areaView.isSelected()) {
                    areaView.setSelected(false);
                }
                if (streetView.isSelected()) {
                    streetView.setSelected(false);
                }
                break;
            case R.id.dia_picker_street://街道
                if (streetView.isSelected()) {
                    return;
                }
                if (areaIndex == -1) {
                    ToastUtils.showToast("\u8bf7\u5148\u9009\u62e9\u533a\u53bf");
                    return;
                }
                showStreets();
                break;
            case R.id.dia_picker_submit://提交
                // These start empty, but any missing level returns early with a toast, so the
                // listener is only reached with all four levels filled.
                String province = "";
                String provinceCode = "";
                String city = "";
                String cityCode = "";
                String area = "";
                String areaCode = "";
                String street = "";
                String streetCode = "";
                // Walks the tree top-down, each lookup using the node chosen above it; e.g.
                // provinceIndex 3, cityIndex 0, areaIndex 1 reads the district at
                // addressData[3].child[0].district[1].
                if (provinceIndex == -1) {//未选择省份,直接返回
                    ToastUtils.showToast("\u8bf7\u9009\u62e9\u7701\u4efd");
                    return;
                } else {
                    Province2 rBean = addressData.get(provinceIndex);
                    province = rBean.name;
                    provinceCode = rBean.code;
                    if (cityIndex == -1) {//未选择市,直接返回
                        ToastUtils.showToast("\u8bf7\u9009\u62e9\u57ce\u5e02");
                        return;
                    } else {
                        CityModel cityBean = rBean.child.get(cityIndex);
                        city = cityBean.name;
                        cityCode = cityBean.code;
                        if (areaIndex == -1) {//未选择区县,直接返回
                            ToastUtils.showToast("\u8bf7\u9009\u62e9\u533a\u53bf");
                            return;
                        } else {
                            DistrictModel districtBean = cityBean.district.get(areaIndex);
                            area = districtBean.name;
                            areaCode = districtBean.code;
                            if (streetIndex == -1) {//未选择街道,直接返回
                                ToastUtils.showToast("\u8bf7\u9009\u62e9\u8857\u9053/\u4e61\u9547");
                                return;
                            } else {
                                StreetModel streetBean = districtBean.child.get(streetIndex);
                                street = streetBean.name;
                                streetCode = streetBean.code;
                            }
                        }
                    }
                }
                // The dialog is dismissed only after a complete selection has been delivered.
                listener.onAddressSelected(province, provinceCode, city, cityCode, area, areaCode, street, streetCode);
                dismiss();
                break;
        }
    }

    /**
     * Opens the district level of the chosen city. If that city has no districts, the district and
     * street tabs are hidden and the method returns without changing the active tab or the list,
     * so the cities stay on screen.
     */
    private void showDistricts() {
        List<DistrictModel> data = addressData.get(provinceIndex).child.get(cityIndex).district;
        if (sizeOf(data) == 0) {
            areaView.setVisibility(View.GONE);
            streetView.setVisibility(View.GONE);
            return;
        } else {
            areaView.setVisibility(View.VISIBLE);
            streetView.setVisibility(View.VISIBLE);
        }
        // Exactly one tab is left selected, which onBindViewHolder and handleItemClick rely on to
        // tell which level is shown.
        areaView.setSelected(true);
        if (provinceView.isSelected()) {
            provinceView.setSelected(false);
        }
        if (cityView.isSelected()) {
            cityView.setSelected(false);
        }
        if (streetView.isSelected()) {
            streetView.setSelected(false);
        }
        itemNames.clear();
        for (DistrictModel bean : data) {
            itemNames.add(bean.name);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Switches to the city level of the chosen province, selecting the tab before the list is
     * refilled; the adapter is notified only when the province has at least one city.
     */
    private void showCities() {
        cityView.setSelected(true);
        if (provinceView.isSelected()) {
            provinceView.setSelected(false);
        }
        if (areaView.isSelected()) {
            areaView.setSelected(false);
        }
        if (streetView.isSelected()) {
            streetView.setSelected(false);
        }
        itemNames.clear();
        List<CityModel> data = addressData.get(provinceIndex).child;
        if (sizeOf(data) > 0) {
            for (CityModel bean : data) {
                itemNames.add(bean.name);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens the street level of the chosen district; an empty street list hides the street tab and
     * leaves the current level on screen.
     */
    private void showStreets() {
        List<StreetModel> data = addressData.get(provinceIndex).child.get(cityIndex).district.get(areaIndex).child;
        if (sizeOf(data) == 0) {
            streetView.setVisibility(View.GONE);
            return;
        } else {
            streetView.setVisibility(View.VISIBLE);
        }
        streetView.setSelected(true);
        if (provinceView.isSelected()) {
            provinceView.setSelected(false);
        }
        if (areaView.isSelected()) {
            areaView.setSelected(false);
        }
        if (cityView.isSelected()) {
            cityView.setSelected(false);
        }
        itemNames.clear();
        for (StreetModel bean : data) {
            itemNames.add(bean.name);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Receives the chosen name and code of all four levels when the user submits.
     */
    public interface AddressSelectListener {
        void onAddressSelected(String province, String provinceCode, String city, String cityCode, String district, String districtCode, String street, String streetCode);
    }

    /**
     * Row holder whose tap chooses that row for the level now on screen.
     */
    class AddressViewHolder extends CoreHolder {

        TextView textView;

        public AddressViewHolder(View view) {
            super(view);
            textView = (TextView) view;
            view.setOnClickListener(clicked -> handleItemClick(clicked));
        }

        /**
         * Handles a row tap for the active tab: when the tapped position differs from that level's
         * index, it stores the position, writes the name on the tab, resets the labels of deeper
         * tabs and opens the next level. The old index is kept in backupIndex so its row can be
         * redrawn without the highlight.
         */
        private void handleItemClick(View v) {
            try {
                if (!v.isSelected()) {
                    int backupIndex = -1;
                    if (provinceView.isSelected()) {//选择省份
                        int index = (int) v.getTag(R.id.app_id_province);
                        if (index != provinceIndex) {
                            backupIndex = provinceIndex;
                            provinceIndex = index;
                            // The tab label is taken from itemNames before showCities replaces the
                            // list with city names; swapping these steps would label the tab with
                            // a city.
                            provinceView.setText(itemNames.get(provinceIndex));
                            cityView.setText("\u57ce\u5e02");
                            areaView.setText("\u533a\u53bf");
                            streetView.setText("\u8857\u9053/\u4e61\u9547");
                            adapter.notifyItemChanged(provinceIndex);
                            showCities();
                            // Deeper indexes are cleared because any earlier city, district or
                            // street belonged to another province.
                            cityIndex = -1;
                            areaIndex = -1;
                            streetIndex = -1;
                        }
                    } else if (cityView.isSelected()) {//选择了城市
                        if ((int) v.getTag(R.id.app_id_city) != cityIndex) {
                            backupIndex = cityIndex;
                            cityIndex = (int) v.getTag(R.id.app_id_city);
                            cityView.setText(itemNames.get(cityIndex));
                            areaView.setText("\u533a\u53bf");
                            streetView.setText("\u8857\u9053/\u4e61\u9547");
                            adapter.notifyItemChanged(cityIndex);
                            showDistricts();
                            areaIndex = -1;
                            streetIndex = -1;
                        }
                    } else if (areaView.isSelected()) {//选择了区县
                        if ((int) v.getTag(R.id.app_id_area) != areaIndex) {
                            backupIndex = areaIndex;
                            areaIndex = (int) v.getTag(R.id.app_id_area);
                            areaView.setText(itemNames.get(areaIndex));
                            streetView.setText("\u8857\u9053/\u4e61\u9547");
                            adapter.notifyItemChanged(areaIndex);
                            showStreets();
                            streetIndex = -1;
                        }
                    } else if (streetView.isSelected() && (int) v.getTag(R.id.app_id_street) != streetIndex) {//选择了街道
                        backupIndex = streetIndex;
                        streetIndex = (int) v.getTag(R.id.app_id_street);
                        streetView.setText(itemNames.get(streetIndex));
                        adapter.notifyItemChanged(streetIndex);
                    }
                    // Redraws the previously chosen row; e.g. moving from district 1 to district 4
                    // refreshes row 1 so it loses the highlight while row 4 gains it.
                    adapter.notifyItemChanged(backupIndex);//更新之前选中item
                }
            } catch (Exception e) {
                // Any failure during the tap, such as a tag that was never set, is logged and the
                // tap is otherwise ignored.
                ErrorLogger.log(e);
            }
        }
    }

}
