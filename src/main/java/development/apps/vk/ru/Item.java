/*
 * A mutable holder, written only through its setters, that mirrors the _id and item columns
 * SQLiteHelper creates.
 */
package development.apps.vk.ru;

/**
 * One row of the favorites table: its _id and the post serialized as JSON.
 */
public class Item {
	private long id;
	private String item;

	public void setId(long id) {
		this.id = id;
	}

	public void setItem(String item) {
		this.item = item;
	}
}
