/*
 * Plain data holders with public fields; only the two types put into Intent extras implement
 * Serializable.
 */
package cn.ralrotra.client998984.api;

import java.io.Serializable;
import java.util.ArrayList;

/** The data the content server sends and the screens pass on. */
public class Model {
	public static class Status {
		public boolean Status;
	}

	/** The answer to newcheck. */
	public static class NewCheck {
		public Status Status;
		public int NewCount;
		/**
		 * Kept as a String here, while Tuisong holds the same name as a long.
		 */
		public String NewLastID;
		public String NewContent;
		public int ZhuiType;
		public int ZhuiID;
	}

	/** One push, as AlarmAlert gets it. */
	public static class Tuisong {
		public int SCID;
		public int SoftID;
		public long NewLastID;
		public String NewContent;
		public int ZhuiType;
		public int ZhuiID;
	}

	/** A tab screen: its title and its tabs. */
	public static class ZIDInfo implements Serializable {
		public String ZName;
		/**
		 * Serializing a ZIDInfo also serializes every ActionItem in it, so ActionItem has to stay
		 * Serializable; the declared type is ArrayList because it is Serializable and List is not.
		 */
		public ArrayList<ActionItem> ActionItems;
	}

	public static class ActionItem implements Serializable {
		public int ActionID;
		public String ActionName;
		/** Icon URL; empty keeps the bundled toolbar_<ActionID> icon. */
		public String IMG = "";
		/**
		 * The tab screen opens on the item marked true; its test marks the second item and expects
		 * that tab to be selected.
		 */
		public boolean DefaultAction;
		public String URL;
	}
}
