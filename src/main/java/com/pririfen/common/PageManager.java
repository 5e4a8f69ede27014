/*
 * Tracks paging for list requests. Each background call advances currentPage and writes page and
 * rowNum into the request parameters, and each result updates the total page count and the
 * last-page flag. The first request asks for page 1, and rowNum defaults to 10.
 */
package com.pririfen.common;

import com.alibaba.fastjson.JSONObject;
import com.pririfen.util.AppUtil;

public class PageManager {
	private Integer currentPage = 0;
	private Integer totalPageSize;
	private Integer totalSize;
	private Integer rowNum = 10;
	private boolean isLastPage;

	public PageManager() {
	}

	public PageManager(String rowNums) {
		if (AppUtil.isEmpty(rowNums)) {
			rowNum = 10;
		} else {
			// parseInt throws NumberFormatException on non-numeric text.
			rowNum = Integer.parseInt(rowNums);
		}
	}

	public void doInBackground(JSONObject paramObj) {
		// The page advances when the request is built, so currentPage counts requests sent rather
		// than results received.
		currentPage = currentPage + 1;
		paramObj.put("page", currentPage);
		paramObj.put("rowNum", getRowNum());

	}

	public void onPostExecute(JSONObject result) {
		defaultUpdatePageParam(result);
	}

	public void defaultUpdatePageParam(JSONObject result) {
		if (result != null) {
			String totalPage = result.getString("totalPageSize");
			if (!AppUtil.isEmpty(totalPage)) {
				totalPageSize = Integer.parseInt(totalPage);
				// Example: with totalPageSize 3, after the third request currentPage is 3, so 3 <
				// 3 fails and this is the last page. A total of 0 is also the last page.
				if (totalPageSize != 0 && currentPage < totalPageSize) {
					isLastPage = false;
				} else {
					isLastPage = true;
				}
			} else {

				// A null result or a missing or empty totalPageSize counts as the last page.
				isLastPage = true;
			}
		} else {
			isLastPage = true;
		}
	}

	// 将totalPage更新采用后台提供的参数allRows来计算
	public void updatePageParam(JSONObject result) {
		if (result != null) {
			String allRows = result.getString("allRows");
			// When allRows is empty, no field changes.
			if (!AppUtil.isEmpty(allRows)) {
				totalSize = Integer.valueOf(allRows);
				int totalRow = Integer.parseInt(allRows);
				// This is ceiling division: 25 rows at 10 per page gives 2 with 5 left over, so 3
				// pages; 20 rows gives exactly 2.
				if (totalRow % rowNum > 0) {
					totalPageSize = totalRow / rowNum + 1;
				} else {
					totalPageSize = totalRow / rowNum;
				}

				// Unlike defaultUpdatePageParam, this method advances currentPage itself.
				currentPage = currentPage + 1;
				if (totalPageSize != 0 && currentPage < totalPageSize) {
					isLastPage = false;
				} else
					isLastPage = true;
			}
		} else {

			isLastPage = true;
		}
	}

	public int getTotalPageSize() {
		// Unboxing throws if no result has set totalPageSize yet.
		return totalPageSize;
	}

	public int getRowNum() {
		return rowNum;
	}

	public void setRowNum(String rownumStr) {
		if (!AppUtil.isEmpty(rownumStr)) {
			rowNum = Integer.parseInt(rownumStr);
		}
	}

	public boolean isFirstPage() {
		return currentPage == 1;
	}

	public Integer getCurrentPage() {
		return currentPage;
	}

	public boolean isLastPage() {
		return isLastPage;
	}

	public Integer getTotalSize() {
		return totalSize;
	}
}
