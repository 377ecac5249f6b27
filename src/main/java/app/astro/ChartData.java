/*
 * Holds one chart's inputs and computed results: the birth identity and place, time settings,
 * per-planet positions, houses and signs, house cusps, counts, and the AspectTable of planet
 * pairs. Every field is public and filled by other code. The constructor only resets them to empty
 * strings and zeros.
 */
package app.astro;

/**
 * ChartData: données de calcul d'un thème.
 */
public class ChartData {

	public String countryCode;
	public String countryName;
	public String gender;
	public String name;
	public double latitude;
	public double longitude;
	public double summerTime;
	public double timeZone;
	public double julianDay;
	public int zodiacType;
	public double siderealTime;
	/**
	 * The reference is final, so each chart keeps one AspectTable for its whole life.
	 */
	public final AspectTable aspectTable = new AspectTable();
	/**
	 * The per-planet arrays have 13 slots, indices 0 to 12, and the house arrays have 12.
	 */
	public final double[] planetLongitudes = new double[13];
	public final double[] planetLatitudes = new double[13];
	public double[] houseCusps=new double[12];
	public final int[] planetHouse=new int[13];
	public final int[] planetSign =new int[13];
	public final int[] houseSign=new int[12];
	public final int[] housePlanetCount=new int[13];
	public final int[] signPlanetCount=new int[13];
	public final int[] retrograde=new int[13];
	public int ascendantIndex;
	public int midheavenIndex;
	public int moonIndex;
	public final int[] dominants=new int[11];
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
		name = "";
		latitude = 0;
		longitude = 0;
		summerTime = 0;
		julianDay = 0;
		siderealTime = 0.0;
		for (int i = 0; i <= 12; i++) {
			planetLongitudes[i] = 0;
			planetLatitudes[i] = 0;
			planetSign[i] = 0;
			planetHouse[i] = 0;
			retrograde[i] = 0;
		}
		for (int i = 0; i <= 11; i++) {
			houseCusps[i] = 0;
			housePlanetCount[i] = 0;
			signPlanetCount[i] = 0;
		}
	}
}
