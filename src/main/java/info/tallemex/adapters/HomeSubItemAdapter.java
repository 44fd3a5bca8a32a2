/*
 * Renders one sub-item inside a home feed row: a flag plus the images from getWon and getWonOne,
 * all loaded with Picasso, followed by nine text fields copied straight from the item's getters.
 * HomeAdapter builds one of these for each outer row over that row's own sub-item list, so this
 * adapter only sees that row's items. Rows have no click handling.
 */
package info.tallemex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import info.tallemex.R;
import info.tallemex.model.HomeSubItemList;

import java.util.ArrayList;

public class HomeSubItemAdapter extends ArrayAdapter<HomeSubItemList> {

    Context context;
    int resource;
    ArrayList<HomeSubItemList> homeSubItemLists;

    public HomeSubItemAdapter(Context context, int resource, ArrayList<HomeSubItemList> homeSubItemLists) {
        super(context, resource, homeSubItemLists);
        this.context = context;
        this.resource = resource;
        this.homeSubItemLists = homeSubItemLists;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        // Inflates item_sub_list_home directly, so the layout passed to the constructor and stored
        // in resource does not change what this row looks like.
        View view = inflater.inflate(R.layout.item_sub_list_home, null);
        final HomeSubItemList list = homeSubItemLists.get(position);

        ImageView ivFlag = view.findViewById(R.id.ivFlag);
        // Each of the three Picasso calls starts its own asynchronous load, so the images can
        // appear in any order after the row is returned.
        Picasso.with(context).load(list.getFlag()).into(ivFlag);

        ImageView ivWon = view.findViewById(R.id.ivWon);
        Picasso.with(context).load(list.getWon()).into(ivWon);

        ImageView ivWonOne = view.findViewById(R.id.ivWon1);
        Picasso.with(context).load(list.getWonOne()).into(ivWonOne);

        TextView tvContryName = view.findViewById(R.id.tvCountryName);
        tvContryName.setText(list.getCountryName());

        TextView tvTime = view.findViewById(R.id.tvTime);
        tvTime.setText(list.getTime());

        TextView tvStartGame = view.findViewById(R.id.tvStartGame);
        tvStartGame.setText(list.getStartGame());

        TextView tvEndGame = view.findViewById(R.id.tvEndGame);
        tvEndGame.setText(list.getEndGame());

        TextView tvNumber = view.findViewById(R.id.tvNumber);
        tvNumber.setText(list.getNumber());

        TextView tvDecimalNumber = view.findViewById(R.id.tvDecimalNumber);
        tvDecimalNumber.setText(list.getDecimalNumber());

        TextView tvBatwwenNumber = view.findViewById(R.id.tvBetwwenNumber);
        tvBatwwenNumber.setText(list.getBetwwenNumber());

        TextView tvOverUnder = view.findViewById(R.id.tvOverUnder);
        tvOverUnder.setText(list.getOverUnder());

        TextView tvNumberOver = view.findViewById(R.id.tvNumberOver);
        tvNumberOver.setText(list.getNumberOver());

        return view;
    }
}
