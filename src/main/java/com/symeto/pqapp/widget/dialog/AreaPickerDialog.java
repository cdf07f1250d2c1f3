/*
 * Two-wheel province and city chooser. The province list, each province with its cities, is parsed
 * with Gson from an asset JSON, and the names passed to the constructor pick the starting indices.
 * Both adapters read the shared fields provinces, cities, provinceIndex and cityIndex, so a
 * province change swaps the cities list, resets cityIndex and refreshes the city wheel. OK posts
 * event 1101 with the chosen province and city names, and both buttons dismiss the dialog.
 */
package com.symeto.pqapp.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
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
import com.symeto.pqapp.http.model.CitySimpleModel;
import com.symeto.pqapp.http.model.Province;
import com.symeto.pqapp.utils.common.DensityUtil;
import com.symeto.pqapp.utils.common.ObjectUtils;
import com.symeto.pqapp.widget.recyclerview.picker.RecyclerPickerView;
import com.symeto.pqapp.widget.recyclerview.picker.WheelAdapter;
import com.symeto.pqapp.widget.recyclerview.picker.WheelViewHolder;

import lib.event.bus.core.EventDispatcher;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AreaPickerDialog extends Dialog implements View.OnClickListener {

    private RecyclerPickerView<Province> provincePicker;
    private RecyclerPickerView<CitySimpleModel> cityPicker;

    private List<Province> provinces = new ArrayList<>();
    private List<CitySimpleModel> cities = new ArrayList<>();
    /**
     * Fallback province index, used when no province name is given or none matches; provinces.get
     * needs at least 11 entries for it.
     */
    private int provinceIndex = 10;
    /**
     * Stays 0 when the city name is absent or unmatched, so the first city is chosen.
     */
    private int cityIndex = 0;

    /**
     * Used both for each row's height and for the pickers' selected-area height, so the highlight
     * band matches exactly one row.
     */
    private final int itemHeight = 4 * DensityUtil.spacing;

    public AreaPickerDialog( @NonNull Context context, String province, String city) {
        super(context, R.style.AppDialogLoadingTheme);
        //添加布局文件
        setContentView(R.layout.app_dia_profile_picker);

        setupPickers(context, province, city);
    }

    /**
     * Rows are one line, ellipsized at the end, with one spacing unit of horizontal padding. The
     * gravity argument lets provinces align right and cities align left.
     */
    private TextView createItemView(int gravity){
        TextView item = new TextView(getContext());
        item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        int padding = DensityUtil.spacing;
        item.setPadding(padding, 0, padding, 0);
        item.setEllipsize(TextUtils.TruncateAt.END);
        item.setMaxLines(1);
        item.setGravity(gravity);
        return item;
    }

    private void setupPickers(Context context, String province, String city) {
        Type dataType = new TypeToken<List<Province>>() {}.getType();
        String provinceJsonStr = AssetReader.readText(getContext(), "SimpleProvinceData.geojson");
        // Gson needs the TypeToken type here because List<Province> cannot be passed as a plain
        // class.
        provinces = new Gson().fromJson(provinceJsonStr, dataType);

        // Matching is by exact name. The city search runs only when a province is given, so a city
        // on its own is ignored. An unmatched province keeps index 10, and that province's cities
        // are still searched.
        if(!TextUtils.isEmpty(province)){
            for(int i=0;i<provinces.size();i++){
                if(provinces.get(i).name.equals(province)){
                    provinceIndex = i;
                    break;
                }
            }
            cities = provinces.get(provinceIndex).cities;
            for(int i=0;i<cities.size();i++){
                if(cities.get(i).name.equals(city)){
                    cityIndex = i;
                    break;
                }
            }
        }else {
            cities = provinces.get(provinceIndex).cities;
        }

        provincePicker = findViewById(R.id.dia_picker_recycler1);
        provincePicker.setMaxShowSize(5);
        provincePicker.setSelectedAreaHeight(itemHeight);
        provincePicker.setAdapter(new WheelAdapter<Province>() {
            @Override
            protected int getDataCount() {
                return ObjectUtils.collectionSize(provinces);
            }

            @Override
            protected WheelViewHolder onCreateWheelHolder(@NonNull ViewGroup parent, int viewType) {
                return new WheelViewHolder(createItemView(Gravity.RIGHT| Gravity.CENTER_VERTICAL));
            }

            @Override
            protected int getItemIndex(Province obj) {
                return provinces.indexOf(obj);
            }

            @Override
            protected Province getItem(int position) {
                return provinces.get(position);
            }

            @Override
            protected void onBindWheelHolder(@NonNull WheelViewHolder holder, int position, Province model) {
                holder.setText(holder.itemView, model.name);
                // Every rebind restyles the row: the selected index gets 16dip text in the first
                // font colour, and all other rows get 14dip text in the third colour.
                if(provinceIndex == position){
                    ((TextView)holder.itemView).setTextColor(context.getResources().getColor(R.color.app_font_first));
                    ((TextView)holder.itemView).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                }else{
                    ((TextView)holder.itemView).setTextColor(context.getResources().getColor(R.color.app_font_third));
                    ((TextView)holder.itemView).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                }
                // A tap only scrolls the wheel to the row; provinceIndex changes in
                // onItemSelected, not here.
                holder.itemView.setOnClickListener((View view)-> {
                    provincePicker.scrollToItem(view);
                });
            }

            @Override
            protected void onItemSelected(RecyclerView.ViewHolder holder, int position, Province item) {
                if(position == provinceIndex)return;
                int oldIndex = provinceIndex;
                provinceIndex = position;
                // Both the old and new rows are notified so one loses and the other gains the
                // highlight. Indices go through toAdapterPosition rather than being used as
                // adapter positions directly.
                provincePicker.getAdapter().notifyItemChanged(toAdapterPosition(oldIndex));
                provincePicker.getAdapter().notifyItemChanged(toAdapterPosition(provinceIndex));
                // Reassigning the field is enough for the city adapter, which reads cities on
                // every call. The whole set changed, hence notifyDataSetChanged, and the wheel
                // returns to the first city.
                cities = provinces.get(provinceIndex).cities;
                cityIndex = 0;
                cityPicker.getAdapter().notifyDataSetChanged();
                cityPicker.setDefaultValue(cityIndex);
            }
        });
        // Runs while cityPicker is still unassigned. onItemSelected touches cityPicker only when
        // the position differs from provinceIndex.
        provincePicker.setDefaultValue(provinceIndex);

        cityPicker = findViewById(R.id.dia_picker_recycler2);
        cityPicker.setMaxShowSize(5);
        cityPicker.setSelectedAreaHeight(itemHeight);
        cityPicker.setAdapter(new WheelAdapter<CitySimpleModel>() {
            @Override
            protected int getDataCount() {
                return ObjectUtils.collectionSize(cities);
            }

            @Override
            protected WheelViewHolder onCreateWheelHolder(@NonNull ViewGroup parent, int viewType) {
                return new WheelViewHolder(createItemView(Gravity.CENTER_VERTICAL|Gravity.LEFT));
            }

            @Override
            protected int getItemIndex(CitySimpleModel obj) {
                return cities.indexOf(obj);
            }

            @Override
            protected CitySimpleModel getItem(int position) {
                return cities.get(position);
            }

            @Override
            protected void onBindWheelHolder(@NonNull WheelViewHolder holder, int position, CitySimpleModel model) {
                holder.setText(holder.itemView, model.name);
                if(cityIndex == position){
                    ((TextView)holder.itemView).setTextColor(context.getResources().getColor(R.color.app_font_first));
                    ((TextView)holder.itemView).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                }else{
                    ((TextView)holder.itemView).setTextColor(context.getResources().getColor(R.color.app_font_third));
                    ((TextView)holder.itemView).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                }
                holder.itemView.setOnClickListener((View view)-> {
                    cityPicker.scrollToItem(view);
                });
            }

            @Override
            protected void onItemSelected(RecyclerView.ViewHolder holder, int position, CitySimpleModel item) {
                // Only the city highlight moves here; province state is left as it is.
                if(position == cityIndex)return;
                int oldIndex = cityIndex;
                cityIndex = position;
                cityPicker.getAdapter().notifyItemChanged(toAdapterPosition(oldIndex));
                cityPicker.getAdapter().notifyItemChanged(toAdapterPosition(cityIndex));
            }
        });
        cityPicker.setDefaultValue(cityIndex);

        findViewById(R.id.dia_picker_cancle).setOnClickListener(this);
        findViewById(R.id.dia_picker_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(R.id.dia_picker_ok == v.getId()){
            // The city name is read from the chosen province's own list, which is the same list
            // that cities points to after a province change.
            Province province = provinces.get(provinceIndex);
            EventDispatcher.getInstance().post(1101, province.name, province.cities.get(cityIndex).name);
        }
        // Runs for both OK and cancel.
        dismiss();
    }
}
