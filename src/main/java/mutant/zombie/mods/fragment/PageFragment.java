/*
 * One page of the main pager, showing the item at its page index from the stored data with title,
 * description and a Picasso-loaded thumbnail. The fragment itself is the Picasso target. The
 * loaded bitmap therefore goes both to its image view and to MainActivity.setImg for the
 * background fade. Tapping the page stores its index in App and opens DetailsActivity.
 */
package mutant.zombie.mods.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import mutant.zombie.mods.App;
import mutant.zombie.mods.R;
import mutant.zombie.mods.activity.DetailsActivity;
import mutant.zombie.mods.activity.MainActivity;
import mutant.zombie.mods.model.Item;

public class PageFragment extends Fragment implements View.OnClickListener,Target {
    /**
     * Bundle key under which newInstance stores the page index.
     */
    static final String ARGUMENT_PAGE_NUMBER = "arg_page_number";

    private int pageNumber;
    private ImageView iv;
    private TextView tvTitle;
    private TextView tvSubtitle;
    private TextView btn;

    /**
     * The index travels in the arguments bundle, so it survives the framework recreating the
     * fragment through its no-argument constructor.
     */
    public static PageFragment newInstance(int page) {
        PageFragment pageFragment = new PageFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(ARGUMENT_PAGE_NUMBER, page);
        pageFragment.setArguments(arguments);
        return pageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageNumber = getArguments().getInt(ARGUMENT_PAGE_NUMBER);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item, null);
        view.setOnClickListener(this);

        iv = view.findViewById(R.id.iv);
        tvTitle = view.findViewById(R.id.tvTitle);
        tvSubtitle = view.findViewById(R.id.tvSubtitle);
        btn = view.findViewById(R.id.btn);

        // The index must fall within the stored item list; MainActivity's adapter counts pages
        // from that same list.
        Item item=App.getData(getActivity()).getData().get(pageNumber);
        // The bitmap arrives in onBitmapLoaded instead of going straight into iv, so it can also
        // be shared with the activity.
        Picasso.get().load(item.getThumbnail().getUrl()).into(this);
        tvTitle.setText(item.getTitle());
        tvSubtitle.setText(item.getDescription());

        return view;
    }

    @Override
    public void onClick(View view) {
        // The selected index is stored in App before DetailsActivity starts.
        App.setThisIndex(getActivity(),pageNumber);
        startActivity(new Intent(getActivity(),DetailsActivity.class));
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
        iv.setImageBitmap(bitmap);
        // The cast fails when the host isn't MainActivity, and the catch drops that error so the
        // page still shows its image.
        try {
            ((MainActivity)getActivity()).setImg(pageNumber,bitmap);
        }catch (Exception e){}
    }

    /**
     * A failed load leaves iv and the activity's default background slot unchanged.
     */
    @Override
    public void onBitmapFailed(Exception e, Drawable drawable) {

    }

    /**
     * No placeholder is set, so iv keeps its inflated state until the bitmap arrives.
     */
    @Override
    public void onPrepareLoad(Drawable drawable) {

    }
}
