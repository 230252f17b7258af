// A plain stand-in of the AMap search SDK (no network under Robolectric): searchPOIAsyn finds the
// POIs of the small data list below whose name or address holds the keyword, in the query's city
// (any city when empty), and hands the page that the query asks for (pages from 1) to the listener
// on the main thread with code 1000.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiSearch {
	/** name|address|lat|lng|city */
	static final String[] POIS = {
		"天安门|北京市东城区东长安街天安门广场北侧|39.908823|116.397470|北京市",
		"国家博物馆|北京市东城区东长安街16号|39.905100|116.401300|北京市",
		"北京饭店|北京市东城区东长安街33号|39.909200|116.408900|北京市",
		"东方广场|北京市东城区东长安街1号|39.908600|116.413500|北京市",
		"王府井百货大楼|北京市东城区王府井大街255号|39.914300|116.411700|北京市",
		"北京站|北京市东城区毛家湾胡同甲13号|39.902800|116.427100|北京市",
		"景山公园|北京市西城区景山西街44号|39.925800|116.396900|北京市",
		"西单大悦城|北京市西城区西单北大街131号|39.911200|116.373100|北京市",
		"国贸大厦|北京市朝阳区建国门外大街1号|39.908900|116.460800|北京市",
		"人民广场|上海市黄浦区人民大道120号|31.231700|121.475700|上海市",
		"东方明珠|上海市浦东新区世纪大道1号|31.239700|121.499700|上海市",
		"天河城|广州市天河区天河路208号|23.131900|113.326300|广州市",
	};

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemSearched(PoiItem item, int rCode);
	}

	public static class Query {
		final String query;
		final String city;
		int pageSize = 20;
		int pageNum = 1;

		public Query(String query, String ctgr, String city) {
			this.query = query;
			this.city = city;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}
	}

	private final Query query;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void searchPOIAsyn() {
		final PoiResult result = new PoiResult(search(query));
		final OnPoiSearchListener l = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (l != null) {
					l.onPoiSearched(result, 1000);
				}
			}
		});
	}

	static ArrayList<PoiItem> search(Query q) {
		String keyword = q.query == null ? "" : q.query.trim();
		String city = q.city == null ? "" : q.city.trim();
		int from = (Math.max(q.pageNum, 1) - 1) * q.pageSize;
		ArrayList<PoiItem> page = new ArrayList<PoiItem>();
		int found = 0;
		for (String line : POIS) {
			String[] f = line.split("\\|");
			if ((f[0].contains(keyword) || f[1].contains(keyword)) && f[4].contains(city)) {
				if (found >= from && page.size() < q.pageSize) {
					page.add(new PoiItem(f[0], new LatLonPoint(Double.parseDouble(f[2]),
							Double.parseDouble(f[3])), f[4]));
				}
				found++;
			}
		}
		return page;
	}
}
