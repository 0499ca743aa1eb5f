/*
 * Wraps one point in time, kept as milliseconds since the Java epoch, as a workspace base-type
 * value. Every setter funnels into setDate(Long), which stores the value and reports the change
 * through updateAttribute, so constructors and setBaseValue share one path. Text is read first as
 * a numeric count of seconds shifted by OMS_PRO, then with three strict date patterns. Output uses
 * only the day.month.year pattern. The static formatters and calendar are shared by all instances,
 * so each use locks the object it touches.
 */
package org.norrilix.om.basetype;

import java.text.ParseException;
import java.util.Date;

import org.norrilix.om.OMException;
import org.norrilix.om.exception.InvalidArgumentException;

public class OMDate extends OMSBaseTypeObject
{

	protected static transient String CLASSNAME = "OMDate";

	/**
	 * Zero doubles as "unset": getBaseValue returns null and toString returns an empty string for
	 * it, so a moment exactly at the epoch cannot be told apart from no date.
	 */
	private static final transient int DATE_INIT = 0;
	
	private static final transient long OMS_PRO = 62135596800L;

	/**
	 * Shared across threads; parse and format lock it because SimpleDateFormat keeps mutable
	 * parsing state.
	 */
	private static final transient java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat("dd'.'MM'.'yyyy");

	private static final transient java.text.SimpleDateFormat ISO_DATE_ENCODER = new java.text.SimpleDateFormat("yyyy'-'MM'-'dd'T'HH:mm:ss");
	
	private static final transient java.text.SimpleDateFormat SHORT_ISO_DATE_ENCODER = new java.text.SimpleDateFormat("yyyy'-'MM'-'dd");

	private static final transient java.util.Calendar calendar = java.util.Calendar.getInstance();	

	/**
	 * Non-lenient parsing rejects out-of-range fields, so "31.02.2020" fails instead of rolling
	 * over into March.
	 */
	static
	{
		formatter.setLenient(false);
		ISO_DATE_ENCODER.setLenient(false);
		SHORT_ISO_DATE_ENCODER.setLenient(false);
	}

	private long date = DATE_INIT;

	public OMDate()
	{
		super();
	}

	public OMDate(long date)
	{
		try {
			setDate(date);
		} catch (Exception ex) {
			throw new OMException(JAVAclass(), "OMDate", null, ex);
		}
	}

	public OMDate(Date date)
	{
		try {
			setValue(date);
		} catch (Exception ex) {
			throw new OMException(JAVAclass(), "OMDate", null, ex);
		}
	}

	public OMDate(OMDate date)
	{
		try {
			setValue(date);
		} catch (Exception ex) {
			throw new OMException(JAVAclass(), "OMDate", null, ex);
		}
	}

	/**
	 * Unlike the other constructors, a format error surfaces as the checked
	 * InvalidArgumentException rather than being wrapped in OMException.
	 */
	public OMDate(String date) throws InvalidArgumentException
	{
		try {
			setValue(date);
		} catch (Exception ex) {
			if (ex instanceof InvalidArgumentException)
				throw (InvalidArgumentException)ex;
			else
				throw new OMException(JAVAclass(), "OMDate", null, ex);
		}
	}

	public OMDate(int year, int month, int date)
	{
		try {
			setValue(year, month, date);
		} catch (Exception ex) {
			throw new OMException(JAVAclass(), "OMDate", null, ex);
		}
	}

	public OMDate(int year, int month, int date, int hrs, int min)
	{
		try {
			setValue(year, month, date, hrs, min);
		} catch (Exception ex) {
			throw new OMException(JAVAclass(), "OMDate", null, ex);
		}
	}

	public OMDate(int year, int month, int date, int hrs, int min, int sec)
	{
		try {
			setValue(year, month, date, hrs, min, sec);
		} catch (Exception ex) {
			throw new OMException(JAVAclass(), "OMDate", null, ex);
		}
	}

	public synchronized void setDate(long date)
	{
		setDate(new Long(date));
	}
	
	public synchronized Long getDate()
	{
		return new Long(date);
	}
	
	/**
	 * A null argument resets the value to unset. The old millisecond value is captured first, and
	 * updateAttribute receives it along with the argument as given, which may be null.
	 */
	public synchronized void setDate(Long date)
	{
		try {
			Object oldvalue = new Long(this.date);
			if (date != null)
				this.date = date.longValue();
			else
				this.date = DATE_INIT;
			updateAttribute("date", oldvalue, date);
		} catch (Exception ex) {
			throw new OMException(JAVAclass(), "setDate", null, ex);
		}
	}

	/**
	 * Values of any other type, including null, are ignored and leave the date unchanged.
	 */
	public synchronized void setBaseValue(Object basevalue)
	{
		if (basevalue instanceof String)
			setValue((String)basevalue);
		else if (basevalue instanceof Long)
			setDate(((Long)basevalue).longValue());
		else if (basevalue instanceof Date)
			setDate(((Date)basevalue).getTime());
		else if (basevalue instanceof OMDate)
			setValue((OMDate)basevalue);
	}

	public synchronized void setValue(Date date)
	{
		setDate(date.getTime());
	}

	/**
	 * Copies through getBaseValue, so copying an unset OMDate passes null to setBaseValue and
	 * leaves this date as it was.
	 */
	public synchronized void setValue(OMDate date)
	{
		setBaseValue(date.getBaseValue());
	}

	public synchronized void setValue(String date) throws InvalidArgumentException
	{
		// A null or empty string is accepted without error and changes nothing.
		if (date != null && date.length() != 0)
		{
			try {
				// The numeric form is tried first, so an all-digit string such as "20200102" is
				// read as a count of seconds, not as a calendar date.
				if (setOmsProDate(date) || setIsoDate(date))
					;
				else {
					if (date == null) date = "";
					throw new InvalidArgumentException("invalid format: value = " + date);
				}
			} catch (Exception ex) {
				if (ex instanceof InvalidArgumentException)
					throw (InvalidArgumentException)ex;
				else
					throw new OMException(JAVAclass(), "setValue", null, ex);
			}
		}
	}
	
	public synchronized void setValue(int year, int month, int date)
	{
		try {
			// Calendar months are zero-based. Fields not passed here (time of day and
			// milliseconds) are cleared to zero.
			long time;
			synchronized (calendar) {
				calendar.clear();
				calendar.set(year, month, date);
				time = calendar.getTime().getTime();
			}
			setDate(time);
		} catch (Exception ex) {
			throw new OMException(JAVAclass(), "setValue", null, ex);
		}
	}

	public synchronized void setValue(int year, int month, int date, int hrs, int min)
	{
		try {
			long time;
			// The shared calendar is locked so that no other thread changes its fields between set
			// and getTime.
			synchronized (calendar) {
				calendar.set(year, month, date, hrs, min);
				time = calendar.getTime().getTime();
			}
			setDate(time);
		} catch (Exception ex) {
			throw new OMException(JAVAclass(), "setValue", null, ex);
		}
	}

	public synchronized void setValue(int year, int month, int date, int hrs, int min, int sec)
	{
		try {
			long time;
			synchronized (calendar) {
				calendar.set(year, month, date, hrs, min, sec);
				time = calendar.getTime().getTime();
			}
			setDate(time);
		} catch (Exception ex) {
			throw new OMException(JAVAclass(), "setValue", null, ex);
		}
	}

	public synchronized Object getBaseValue()
	{
		try {
			return (date != DATE_INIT) ? (Object)(new Date(date)) : null;
		} catch (Exception ex) {
			throw new OMException(JAVAclass(), "getBaseValue", null, ex);
		}
	}

	public synchronized Date getValue()
	{
		try {
			return (Date)getBaseValue();
		} catch (Exception ex) {
			throw new OMException(JAVAclass(), "getValue", null, ex);
		}
	}

	public long getTime()
	{
		return date;
	}

	/**
	 * Any failure, including a format error, is wrapped in the unchecked OMException.
	 */
	public static OMDate valueOf(String s)
	{
		try {
			return new OMDate(s);
		} catch (Exception ex)
		{
			throw new OMException(CLASSNAME, "valueOf", null, ex);
		}
	}
	
	private boolean setOmsProDate(String sd)
	{
		try {
			// Long.decode also accepts a sign and hex or leading-zero octal forms. Example:
			// "62135596860" gives (62135596860 - 62135596800) * 1000 = 60000 ms.
			long d = Long.decode(sd).longValue();
			setDate((d - OMS_PRO) * 1000);
			return true;
		} catch (java.lang.NumberFormatException ex) {
			return false;
		}
	}
	
	private synchronized boolean setIsoDate(String sd)
	{
		// The full pattern must be tried before the short one. parse(String) ignores text after a
		// match, so the short pattern would accept "2020-01-02T10:00:00" and drop the time of day.
		try {
			setValue(parse(ISO_DATE_ENCODER, sd));
		} catch (java.text.ParseException ex) {
			try {
				setValue(parse(SHORT_ISO_DATE_ENCODER, sd));
			} catch (java.text.ParseException ex1) {
				try {
					setValue(parse(formatter, sd));
				} catch (ParseException ex2) {
					return false;
				}
			}
		}
		return true;
	}

	private static Date parse(java.text.SimpleDateFormat f, String sd) throws ParseException
	{
		synchronized (f) {
			return f.parse(sd);
		}
	}

	private static String format(Date d)
	{
		synchronized (formatter) {
			return formatter.format(d);
		}
	}

	/**
	 * Orders by stored milliseconds. A null or non-OMDate argument raises an exception, which is
	 * rethrown wrapped in OMException.
	 */
	public int compareTo(Object object)
	{
		try {
			long d = ((OMDate)object).getTime();
			return date < d ? -1 : date == d ? 0 : 1;
		} catch (Exception ex) {
			throw new OMException(JAVAclass(), "compareTo", null, ex);
		}
	}

	public boolean before(OMDate when)
	{
		// A null comparison target gives false rather than an exception, in both before and after.
		if (when == null) return false;
		return date < when.getTime();
	}

	public boolean after(OMDate when)
	{
		if (when == null) return false;
		return date > when.getTime();
	}
	
	//$JL-TO-STRING$ 
	public String toString()
	{
		try {
			// Only day, month and year are printed, so two times on the same day print alike.
			return (date != DATE_INIT) ? (format(new Date(date))) : "";
		} catch (Exception ex) {
			throw new OMException(JAVAclass(), "toString", null, ex);
		}
	}

	//$JL-NATIVE-INTERFACE$ 
	public String JAVAclass()
	{
		return getClass().getName();
	}
}
