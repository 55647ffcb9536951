/*
 * Orders table rows by the numeric display text of one column and keeps one slice of that
 * ordering. sortByText reads the input rows in order and inserts each one into newData, with
 * newStockCodes kept in step when given, at the slot that isInOrder picks. isInOrder relies on
 * compareValues, which handles signs, 万/亿 suffixes and decimal parts. Rows are placed in the
 * output by reference, not copied.
 */
package com.lorvoza.androidpad.data;

import java.util.List;
import java.util.Map;

public final class NumericSort {

	/**
	 * Compares two numeric display strings that may carry a sign, a decimal part
	 * and a 万/亿 unit suffix. Missing values ("--" or empty) count as slightly below zero.
	 */
	private static int compareValues(String value1, String value2) {
		int ret = 0;
		// This loop runs at most once, because after the replacements neither value is missing;
		// two missing values become equal strings and give 0.
		while (value1 == null || value1.length() == 0 || value1.equals("--") || value2 == null || value2.length() == 0 || value2.equals("--")) {
			if (value1 == null || value1.length() == 0 || value1.equals("--")) value1 = "-0.00001";
			if (value2 == null || value2.length() == 0 || value2.equals("--")) value2 = "-0.00001";
		}
		
		// The sign is settled first: a negative value ranks below any non-negative one, so a
		// missing value ("-0.00001") sorts under "0".
		if (!value1.equals(value2)) {
			int flag = 1;
			
			if (value1.charAt(0) == '-') {
				if (value2.charAt(0) != '-') {
					ret = -1;
					return ret;
				}
				
				// both negative: compare magnitudes with the result inverted
				flag = -1;
				
				// A lone "-" becomes "0" rather than empty.
				value1 = value1.substring(1);
				if (value1.length() == 0) value1 = "0";
				
				value2 = value2.substring(1);
				if (value2.length() == 0) value2 = "0";
			} else if (value2.charAt(0) == '-') {
				ret = 1;
				return ret;
			}
			
			// The unit is compared before any digits (plain < 万 < 亿), so "20000" ranks below "1万",
			// and with both negative (flag -1) "-1万" ranks below "-5".
			int multiple1 = 0;
			
			if (value1.endsWith("万")) {
				multiple1 = 1;
				value1 = value1.substring(0, value1.length() - 1);
			} else if (value1.endsWith("亿")) {
				multiple1 = 2;
				value1 = value1.substring(0, value1.length() - 1);
			}
			
			int multiple2 = 0;
			
			if (value2.endsWith("万")) {
				multiple2 = 1;
				value2 = value2.substring(0, value2.length() - 1);
			} else if (value2.endsWith("亿")) {
				multiple2 = 2;
				value2 = value2.substring(0, value2.length() - 1);
			}
			
			if (multiple1 > multiple2) {
				ret = flag;
				return ret;
			} else if (multiple1 < multiple2) {
				ret = -flag;
				return ret;
			}
			
			// A part that fails Integer.parseInt, including one too long for an int, counts as 0.
			int pointIndex1 = value1.indexOf(".");
			int pointIndex2 = value2.indexOf(".");
			
			if (pointIndex1 < 0) {
				int intValue11 = 0;
				
				try {
					intValue11 = Integer.parseInt(value1);
				} catch (Exception ex) {}
				
				if (pointIndex2 < 0) {
					int intValue21 = 0;
					
					try {
						intValue21 = Integer.parseInt(value2);
					} catch (Exception ex) {}
					
					if (intValue11 > intValue21) {
						ret = flag;
						return ret;
					} else if (intValue11 < intValue21) {
						ret = -flag;
						return ret;
					}
				} else {
					int intValue2 = 0;
					
					try {
						intValue2 = Integer.parseInt(value2.substring(0, pointIndex2));
					} catch (Exception ex) {}
					
					if (intValue11 > intValue2) {
						ret = flag;
						return ret;
					} else if (intValue11 < intValue2) {
						ret = -flag;
						return ret;
					} else {
						int decimalValue2 = 0;
						
						try {
							decimalValue2 = Integer.parseInt(value2.substring(pointIndex2 + 1));
						} catch (Exception ex) {}
						
						// With equal integer parts, a plain number loses only to a non-zero
						// fraction: "3" against "3.5" gives -flag, while "3" against "3.00" falls
						// through to 0.
						if (decimalValue2 > 0) {
							ret = -flag;
							return ret;
						}
					}
				}
			} else {
				int intValue1 = 0;
				
				try {
					intValue1 = Integer.parseInt(value1.substring(0, pointIndex1));
				} catch (Exception ex) {}
				
				if (pointIndex2 < 0) {
					int intValue21 = 0;
					
					try {
						intValue21 = Integer.parseInt(value2);
					} catch (Exception ex) {}
					
					if (intValue1 < intValue21) {
						ret = -flag;
						return ret;
					} else if (intValue1 > intValue21) {
						ret = flag;
						return ret;
					} else {
						int decimalValue1 = 0;
						
						try {
							decimalValue1 = Integer.parseInt(value1.substring(pointIndex1 + 1));
						} catch (Exception ex) {}
						
						if (decimalValue1 > 0) {
							ret = flag;
							return ret;
						}
					}
				} else {
					int intValue2 = 0;
					
					try {
						intValue2 = Integer.parseInt(value2.substring(0, pointIndex2));
					} catch (Exception ex) {}
					
					if (intValue1 > intValue2) {
						ret = flag;
						return ret;
					} else if (intValue1 < intValue2) {
						ret = -flag;
						return ret;
					} else {
						String decimalValue1 = value1.substring(pointIndex1 + 1);
						String decimalValue2 = value2.substring(pointIndex2 + 1);
						
						int decimalLen1 = decimalValue1.length();
						int decimalLen2 = decimalValue2.length();
						
						// pad the shorter decimal part so both compare digit for digit
						for (int i = 0 ; i < decimalLen2 - decimalLen1; i++) {
							decimalValue1 = decimalValue1 + "0";
						}
						
						for (int i = 0 ; i < decimalLen1 - decimalLen2; i++) {
							decimalValue2 = decimalValue2 + "0";
						}
						
						// After padding, "1.5" against "1.25" compares 50 with 25, so the first
						// ranks higher; unpadded, 5 against 25 would reverse it.
						int decimalIntVlue1 = 0;
						int decimalIntVlue2 = 0;
						
						try {
							decimalIntVlue1 = Integer.parseInt(decimalValue1);
						} catch (Exception ex) {}
						
						try {
							decimalIntVlue2 = Integer.parseInt(decimalValue2);
						} catch (Exception ex) {}
						
						if (decimalIntVlue1 > decimalIntVlue2) {
							ret = flag;
							return ret;
						} else if (decimalIntVlue1 < decimalIntVlue2){
							ret = -flag;
							return ret;
						}
					}
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * Sorts the rows of data by the "text" of column orderCol into newData (and the matching
	 * codes into newStockCodes), using a binary search narrowed to a short linear scan.
	 */
	@SuppressWarnings("unchecked")
	public static void sortByText(List data, List stockCodes, List newData, List newStockCodes, int topNum, int bottomNum, int dataNum,
			int orderCol, int orderType) {
		// Both output lists are rebuilt from scratch. newStockCodes may be null, and every change
		// to newData is repeated on it at the same index so the codes stay aligned with the rows.
		newData.clear();
		if (newStockCodes != null) newStockCodes.clear();
		
		int sortedDataNum = 0;
		
		for (int i = 0 ; i < dataNum ; i++) {
			List dataItem = (List)data.get(i);
			
			if (sortedDataNum <= 0) {
				newData.add(dataItem);
				
				if (newStockCodes != null) {
					newStockCodes.add((String)stockCodes.get(i));
				}
				
				sortedDataNum++;
			} else {
				int start = 0;
				int end = sortedDataNum - 1;
				boolean inserted = false;
				
				while (!inserted) {
					if (end - start > 4) {
						// This parses as (start + end) >> 1, so start 0 and end 9 give middle 4;
						// the halving runs while the range spans more than five slots, and a
						// linear scan finishes the search.
						int	middle = start + end >> 1;

						String value0 = ((Map)dataItem.get(orderCol)).get("text").toString();
						String value1 = ((Map)((List)newData.get(middle)).get(orderCol)).get("text").toString();
						
						if (!isInOrder(value0, value1, orderType)) {
							start = middle + 1;
						} else {
							// The row may precede middle, so its slot is at or before middle; if
							// the scan then finds nothing, end + 1 equals middle.
							end = middle - 1;
						}
					} else {
						for (int j = start ; j <= end ; j++) {
							String value0 = ((Map)dataItem.get(orderCol)).get("text").toString();
							String value1 = ((Map)((List)newData.get(j)).get(orderCol)).get("text").toString();
							
							// isInOrder is true on equal values, so a row lands ahead of earlier
							// rows that have the same value.
							if (isInOrder(value0, value1, orderType)) {
								// At topNum + bottomNum rows the list is full: an insert drops the
								// last row so the size stays the same, and a row ranking after the
								// last row is not added.
								if (sortedDataNum >= bottomNum + topNum) {
									if (j > 0) {
										newData.remove(sortedDataNum - 1);
										newData.add(j, dataItem);
										
										if (newStockCodes != null) {
											newStockCodes.remove(sortedDataNum - 1);
											newStockCodes.add(j, (String)stockCodes.get(i));
										}
										
										// This branch runs when at most topNum rows remain after
										// this one. The head row is removed and topNum and
										// sortedDataNum are both lowered, which keeps the size at
										// topNum + bottomNum and makes the final trim remove one
										// row fewer.
										if (dataNum - i - 2 < topNum && topNum > 0) {
											newData.remove(0);
											
											if (newStockCodes != null) {
												newStockCodes.remove(0);
											}
											
											topNum--;
											sortedDataNum--;
										}
									} else {
										// The row would become the new head, so it is left out and
										// the last row removed, again lowering topNum.
										if (dataNum - i - 2 < topNum && topNum > 0) {
											newData.remove(sortedDataNum - 1);
											
											if (newStockCodes != null) {
												newStockCodes.remove(sortedDataNum - 1);
											}
											
											topNum--;
											sortedDataNum--;
										} else {
											newData.remove(sortedDataNum - 1);
											newData.add(j, dataItem);
											
											if (newStockCodes != null) {
												newStockCodes.remove(sortedDataNum - 1);
												newStockCodes.add(j, (String)stockCodes.get(i));
											}
										}
									}
								} else {
									newData.add(j, dataItem);
									
									if (newStockCodes != null) {
										newStockCodes.add(j, (String)stockCodes.get(i));
									}
									
									sortedDataNum++;
								}
								
								inserted = true;
								break;
							}
						}
						
						if (!inserted) {
							if (sortedDataNum >= bottomNum + topNum) {
								// If end is already the last index, the full list has no room
								// after it, so the row is not added.
								if (end < sortedDataNum - 1) {
									newData.remove(sortedDataNum - 1);
									newData.add(end + 1, dataItem);
									
									if (newStockCodes != null) {
										newStockCodes.remove(sortedDataNum - 1);
										newStockCodes.add(end + 1, (String)stockCodes.get(i));
									}
								}
								
								if (dataNum - i - 2 < topNum && topNum > 0) {
									newData.remove(0);
									
									if (newStockCodes != null) {
										newStockCodes.remove(0);
									}
									
									topNum--;
									sortedDataNum--;
								}
							} else {
								newData.add(end + 1, dataItem);
								
								if (newStockCodes != null) {
									newStockCodes.add(end + 1, (String)stockCodes.get(i));
								}
								
								sortedDataNum++;
							}
							
							inserted = true;
						}
					}
				}
			}
		}
		
		// Final trim: topNum rows are removed from the front, then only bottomNum rows are kept.
		// For example, topNum 2 and bottomNum 3 over 5 sorted rows leave positions 2 to 4 of the
		// ordering.
		for (int i = 0 ; i < topNum ; i++) {
			newData.remove(0);
			
			if (newStockCodes != null) {
				newStockCodes.remove(0);
			}
		}
		
		// sortedDataNum was not lowered above, so this count is exactly the number of rows from
		// index bottomNum onward in the trimmed list.
		for (int i = 0 ; i < sortedDataNum - topNum - bottomNum; i++) {
			newData.remove(bottomNum);
			
			if (newStockCodes != null) {
				newStockCodes.remove(bottomNum);
			}
		}
	}
	
	/**
	 * Returns true when value1 may go before value2. With orderType 1, larger values come first;
	 * with any other value, smaller values come first; equal values always pass. For example,
	 * orderType 1 with "5" and "3" gives cmp 1, so the result is true.
	 */
	private static boolean isInOrder(String value1, String value2, int orderType) {
		boolean in = true;
		int cmp = compareValues(value1, value2);
		
		if (cmp != 0) {
			if (cmp < 0) {
				if (orderType == 1) {
					in = false;
				}
			} else {
				if (orderType != 1) {
					in = false;
				}
			}
		}
		
		return in;
	}
	
}
