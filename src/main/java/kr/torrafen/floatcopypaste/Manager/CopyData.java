package kr.torrafen.floatcopypaste.Manager;

/**
 * One stored clipboard entry: row id, time (epoch millis as text), content and caption.
 */
public class CopyData {
	private String id;
	private String timestamp;
	private String data;
	private String caption;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}
}
