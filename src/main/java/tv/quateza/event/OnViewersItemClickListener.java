package tv.quateza.event;

/**
 * A tap on a viewer's avatar; true when the tap only closed the keyboard.
 */
public interface OnViewersItemClickListener {
	/**
	 * Return true when the tap was used up closing the keyboard, so nothing else opens.
	 */
	boolean OnItemClick(String loginid);
}
