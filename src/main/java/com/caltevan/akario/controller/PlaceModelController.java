/*
 * Formats distances for a TextView and orders PlaceContentData by distance, nearest first, through
 * a lazily created singleton comparator.
 */
package com.caltevan.akario.controller;

import android.content.Context;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;

import com.caltevan.akario.model.PlaceContentData;

import java.util.Comparator;

public class PlaceModelController {
	public static void setDistanceString(Context context, TextView tv_distance, int distance){
		if(tv_distance != null){
			// The integer is followed directly by the str_m resource text with no space added, so
			// 250 becomes "250" followed by that text.
			tv_distance.setText(distance + context.getResources().getString(R.string.str_m));
		}
	}

	public static class PlaceModelComparator implements Comparator<PlaceContentData>{
		private static PlaceModelComparator instance = null;

		public static PlaceModelComparator getInstance(){

			if(instance==null){
				instance = new PlaceModelComparator();
			}

			return instance;
		}

		@Override
		public int compare(PlaceContentData left, PlaceContentData right) {

			// A null place counts as distance 0. Comparing the values instead of subtracting them
			// keeps extreme distances from overflowing the result.
			int leftDistance = 0;
			int rightDistance = 0;

			if(left!=null){
				leftDistance = left.getDistance();
			}

			if(right!=null){
				rightDistance = right.getDistance();
			}

			int res = 0;

			if(leftDistance>rightDistance){
				res=1;
			}

			if(leftDistance<rightDistance){
				res=-1;
			}

			return res;
		}
	}

}
