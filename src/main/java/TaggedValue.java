/**
 * Holds a public int and text pair, set together or left at defaults.
 */
final class TaggedValue {
	/* Members */
	public int value;
	public String text;

	/* Methods */
	public TaggedValue() {
		this.value = 0;
		this.text = "";
	}

	public TaggedValue(int value, String text) {
		this.value = value;
		this.text = text;
	}
}
