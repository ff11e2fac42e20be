package kr.torrafen.floatcopypaste.Manager;

/**
 * A drag in edit mode: the dragged entry with its list position (favor), and the entry it was
 * dropped on (the _2 fields).
 */
public class ModData extends CopyData {
	private int favor;

	private String id_2;
	private String timestamp_2;
	private String data_2;
	private String caption_2;
	private int favor_2;

	public void setFavor(int favor) {
		this.favor = favor;
	}

	public void setId_2(String id_2) {
		this.id_2 = id_2;
	}

	public void setTimestamp_2(String timestamp_2) {
		this.timestamp_2 = timestamp_2;
	}

	public void setData_2(String data_2) {
		this.data_2 = data_2;
	}

	public void setCaption_2(String caption_2) {
		this.caption_2 = caption_2;
	}

	public void setFavor_2(int favor_2) {
		this.favor_2 = favor_2;
	}
}
