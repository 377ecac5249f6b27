package app.astro;

/**
 * ChartData: données de calcul d'un thème.
 */
public class ChartData {

	public String countryCode;
	public String countryName;
	public String gender;
	public String dateText;
	public double latitude;
	public double longitude;
	public double timeZoneOffset;
	public double timeZone;
	public double julianDay;
	public int zodiacType;
	public double siderealTime;
	public final AspectTable aspectTable = new AspectTable();
	public final double[] cuspLongitudes = new double[13];
	public final double[] cuspLatitudes = new double[13];
	public double[] signLongitudes=new double[12];
	public final int[] houseSignIndexes=new int[13];
	public final int[] houseDegrees =new int[13];
	public final int[] planetSignIndexes=new int[12];
	public final int[] planetHouses=new int[13];
	public final int[] planetMinutes=new int[13];
	public final int[] planetSeconds=new int[13];
	public int ascendantIndex;
	public int midheavenIndex;
	public int moonIndex;
	public final int[] aspectOrbs=new int[11];
	public final int[] sunMoonFlags=new int[2];
	public int moonPhase;
	public int moonDays;
	public int mercuryState;
	public int venusState;

	public int day;
	public int month;
	public int year;
	public int hour;
	public int minute;


	/**
	 * Initializes the class.
	 */
	public ChartData() {
		countryCode = "";
		countryName = "";
		gender = "";
		dateText = "";
		latitude = 0;
		longitude = 0;
		timeZoneOffset = 0;
		julianDay = 0;
		siderealTime = 0.0;
		for (int i = 0; i <= 12; i++) {
			cuspLongitudes[i] = 0;
			cuspLatitudes[i] = 0;
			houseDegrees[i] = 0;
			houseSignIndexes[i] = 0;
			planetSeconds[i] = 0;
		}
		for (int i = 0; i <= 11; i++) {
			signLongitudes[i] = 0;
			planetHouses[i] = 0;
			planetMinutes[i] = 0;
		}
	}
}
