/*
 * Home tab fragment that builds a six-page image banner and a set of shortcut icons. Banner page
 * clicks and shortcut clicks either open another activity (Help or Active) or ask the hosting Main
 * activity to switch through gotoBrand. Because both handlers cast getActivity() to Main, this
 * fragment must be attached to Main.
 */
package com.calredex.zushouji;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class Home extends Fragment {
	
	private View view;
	private List<Brands> list =new ArrayList<Brands>();
	private RecyclerView recyclerview;
	private ViewPagerAdapter mAdapter;
	private BannerViewPager bannerViewPager;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.home,container,false);
		
		bannerViewPager = (BannerViewPager)view.findViewById(R.id.banner);
		
		// Each page is inflated separately from the same layout because one view can have only one
		// parent; attachToRoot false leaves adding the view to the pager adapter.
		final ImageView iv1 = (ImageView) LayoutInflater.from(view.getContext()).inflate(R.layout.adver_cycle, bannerViewPager, false);
		final ImageView iv2 = (ImageView) LayoutInflater.from(view.getContext()).inflate(R.layout.adver_cycle, bannerViewPager, false);
		final ImageView iv3 = (ImageView) LayoutInflater.from(view.getContext()).inflate(R.layout.adver_cycle, bannerViewPager, false);
		final ImageView iv4 = (ImageView) LayoutInflater.from(view.getContext()).inflate(R.layout.adver_cycle, bannerViewPager, false);
		final ImageView iv5 = (ImageView) LayoutInflater.from(view.getContext()).inflate(R.layout.adver_cycle, bannerViewPager, false);
		final ImageView iv6 = (ImageView) LayoutInflater.from(view.getContext()).inflate(R.layout.adver_cycle, bannerViewPager, false);
		// The images run adver4, adver1, adver2, adver3, adver4, adver1, so pages 0 and 4 show the
		// same picture, and so do pages 1 and 5.
		iv1.setImageResource(R.drawable.adver4);
		iv2.setImageResource(R.drawable.adver1);
		iv3.setImageResource(R.drawable.adver2);
		iv4.setImageResource(R.drawable.adver3);
		iv5.setImageResource(R.drawable.adver4);
		iv6.setImageResource(R.drawable.adver1);
		
		List<ImageView> mViews = new ArrayList<>();
		mViews.add(iv1);
		mViews.add(iv2);
		mViews.add(iv3);
		mViews.add(iv4);
		mViews.add(iv5);
		mViews.add(iv6);

		// Clicks map by position: 1 opens Active with extra adver "1"; 2, 3 and 4 call
		// Main.gotoBrand(); 0, 5 and any other position do nothing.
		mAdapter = new ViewPagerAdapter(mViews, new OnPageClickListener() {
			@Override
			public void onPageClick(View view, int position) {
				Intent toActive=new Intent(Home.this.view.getContext(), Active.class);
				// This cast assumes the host is Main; any other host activity would throw
				// ClassCastException on a click.
				Main main=(Main)getActivity();
				switch(position){
					case 1:
						toActive.putExtra("adver","1");
						startActivity(toActive);
						break;
					case 2:
						main.gotoBrand();
						break;
					case 3:
						main.gotoBrand();
						break;
					case 4:
						main.gotoBrand();
						break;
					default: break;
				}
			}
		});
		
		bannerViewPager.setAdapter(mAdapter);	
		
		ImageView help=(ImageView)view.findViewById(R.id.help);
		ImageView about=(ImageView)view.findViewById(R.id.about);
		LinearLayout apple=(LinearLayout)view.findViewById(R.id.apple);
		LinearLayout samsung=(LinearLayout)view.findViewById(R.id.samsung);
		LinearLayout huawei=(LinearLayout)view.findViewById(R.id.huawei);
		LinearLayout vivo=(LinearLayout)view.findViewById(R.id.vivo);
		
		help.setOnClickListener(new MyListener());
		about.setOnClickListener(new MyListener());
		apple.setOnClickListener(new MyListener());
		samsung.setOnClickListener(new MyListener());
		huawei.setOnClickListener(new MyListener());
		vivo.setOnClickListener(new MyListener());
		
		return view;		
	}
	
	/**
	 * Dispatches by view id: help opens Help, about opens Active with adver "1" (the same target
	 * as banner page 1), and the four brand rows all call gotoBrand; ids not listed fall through
	 * to default and do nothing.
	 */
	class MyListener implements View.OnClickListener {
		
        @Override
        public void onClick(View v) {
			// The Main cast runs on every click, even for branches that only start an activity, so
			// these clicks also require a Main host.
			Main main=(Main)getActivity();
			Intent toActive=new Intent(Home.this.view.getContext(), Active.class);
            switch (v.getId()) {
				case R.id.help:
					Intent toHelp=new Intent(Home.this.view.getContext(), Help.class);
					startActivity(toHelp);
					break;
				case R.id.apple:
					main.gotoBrand();
					break;
				case R.id.samsung:
					main.gotoBrand();
					break;
				case R.id.huawei:
					main.gotoBrand();
					break;
				case R.id.vivo:
					main.gotoBrand();
					break;
				case R.id.about:
					toActive.putExtra("adver","1");
					startActivity(toActive);
					break;
                default:break;
            }
        }
    }
}
