/*
 * Carries a paging offset, a count and an array of ForecastDay items, each filled through its own
 * setter and not read back here.
 */
package forecast.code.weather.appworks;

public class DataHolder {
	
	private int offset ;
	private int count;
	private ForecastDay[] items;
	
	public DataHolder () {}	
	
	public void setOffset(int pOffset) {
		this.offset = pOffset;
	}
	
	
	public void setItems(ForecastDay[] pItems) {
		this.items = pItems;
	}
	
	public void setCount(int pCount) {
		this.count = pCount;
	}
	
}
