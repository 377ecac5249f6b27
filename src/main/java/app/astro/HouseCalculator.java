package app.astro;

/**
 * Fills cusps with twelve house cusps in degrees, in the house system chosen in computeHouses.
 */
public class HouseCalculator {

    public int status;
    public double latitude;
    public double siderealHours;
    public double[] cusps;
    public double obliquity;
    public double latitudeRadians;
    public double siderealTime;

    public HouseCalculator() {
        super();
    }

    public final double toDegrees( double a ) {
        return 180.0*a/Math.PI;
    }

    /**
     * Returns the angle of the point (x, y) in [0, 2π); note the x-first order. For example, (-1,
     * -1) gives π/4 + π = 5π/4.
     */
    public final double atan2Positive ( double x, double y ) {

        double res;

        if( x == 0. )
            if( y < 0.)
                res = -Math.PI/2.0;
            else
                res = Math.PI/2.0;
        else if( y == 0.)
            if( x < 0. )
                res = Math.PI;
            else
                res  = 0.d;
        else
            res = Math.atan( y / x );
        // atan gives (-π/2, π/2). A negative result is moved into (π/2, π), then a negative y adds
        // a half turn. So (1, -1) gives -π/4, then 3π/4, then 7π/4.
        if( res<0.)
            res = Math.PI+res;
        if( y< 0.0 )
            res += Math.PI;
        return(res);
    }


    /**
     * One shift handles values within one turn. The floor formula handles the rest, so 725 becomes
     * 365 and then 5. The result lies in [0, 360).
     */
    public final double normalizeDegrees(double degrees) {
        if (degrees >= 360.0)
            degrees -= 360.0;
        else if (degrees < 0)
            degrees += 360.0;
        if ( degrees >= 0.0d && degrees < 360.0d)
            return(degrees);
        else
            return ( degrees-360.0d*Math.floor(degrees/360.0d));
    }

    /**
     * this.siderealHours times 0.26179938 (π/12) maps 6.0 to π/2 and 24.0 to 2π. latitudeRadians
     * must already be set by computeHouses. The fixed 0.4092797095927 is used here, not the
     * obliquity field.
     */
    public final double ascendant() {   // retourne l'ascendant à partir des angles primordiaux
        double tangl = Math.tan(this.latitudeRadians);
        double tanl = Math.tan(this.siderealHours*0.26179938+Math.PI/2.0);
        double d = Math.atan(tangl/Math.cos(this.siderealHours*0.26179938+Math.PI/2.0));
        d = Math.atan (tanl*Math.cos(d) / Math.cos(d+0.4092797095927));
        double hh = toDegrees(d);
        // The atan result lies in (-90, 90) degrees. Adding 180 brings it into [0, 180) before the
        // half is chosen from the sidereal time range.
        if ( hh < 0 )
            hh += 180.0d;
        if ( this.siderealHours > 6.0 && this.siderealHours < 18.0 && hh < 180.0 ) hh+= 180.0;
        else if ( this.siderealHours >= 18.0 && hh > 180.0 ) hh -= 180.0;
        return(hh);
    }

    /**
     * Takes h in the same 0–24 scale as this.siderealHours and theta in radians.
     */
    public final double cuspLongitude( double h, double theta) {   // Retourne la longitude d'une cuspide
        double wl,wsl,wd,wd1,hr;
        wd1 = Math.tan(theta);         // Tangente de l'angle primordial
        hr = 0.26179938*h;
        wd = Math.atan(wd1/Math.cos((Math.PI/2.)+hr));
        wsl = Math.tan(hr+1.5707963);
        wl = wsl*Math.cos(wd)/Math.cos(wd+0.4092797);   // Longitude locale /coordonnees eclipt.
        wl = Math.atan(wl);                        // Longitude locale
        if (wl < 0) wl += Math.PI; // si negatif, ajouter PI
        // wl is in [0, π) here. For h from 6 through 18 the result ends in [π, 2π). For h above 18
        // the half turn added first is taken back.
        if (h>=6 && wl<Math.PI) wl+=Math.PI;
        if (h>18 && wl>Math.PI) wl-=Math.PI;
        return( toDegrees(wl)); // en degres
    }

    /**
     * 10^(log10(y) + 0.0374376) is y / cos(23.44°). At y = 0, log10 gives -Infinity and the
     * result is 0°. Values outside 0–24 skip the quadrant corrections.
     */
    public final double midheaven() {
        double hl,y;
        hl = this.siderealHours*0.26179938;
        y = Math.tan(hl);
        // valeur absolue de la tangente
        if ( y < 0 ) y *= -1.d;
        y = toDegrees(Math.atan(Math.pow(10.0, Math.log10(y)+0.0374376))); // degres en longitude
        if (this.siderealHours >=6 && this.siderealHours <12)  y= 180.d-y;
        if (this.siderealHours >=12 && this.siderealHours <18)  y += 180.d;
        if (this.siderealHours >=18 && this.siderealHours <24)  y = 360.d-y;
        return(y);
    }

    /**
     * latitude is in degrees and siderealHours, the local sidereal time in hours, becomes
     * this.siderealHours. Returns false only for house_system outside 0–7. cusps[0] holds house 1.
     */
    public boolean computeHouses(int jj, int mm, int aa, int heure, int minute, double latitude, double longitudeLocale, double decalageHoraire, double correctionHoraire, int house_system, double siderealHours ) {

        this.status = 0;
        this.latitude = latitude;
        this.siderealHours = siderealHours;

        // A new array is made on every call, so earlier cusps references keep their old values.
        this.cusps = new double[12];

        double wa,wa1,wd,wd1,wl,wl1,wz,jd,h;

        int ni,nj,nk,j;

        double ka6;

        // Heure décimale corrigée des décalages horaires
        wa1 = heure + decalageHoraire + correctionHoraire;

        // Convertir en jours et fractions du jour
        ni = 12*(aa+4800)+mm-3;
        nj = (ni * 365 + ((ni % 12) * 2 + 7)) / 12;
        j = (ni / 48) + jj-32083 + nj;

        // The century correction nk is added only above 2299171.
        if ( j > 2299171 ) {
            nk = ((ni / 4800) - (ni / 1200) + 38);
            j += nk;
            jd=1.0*j;
        }
        else
            jd=1.0*j;

        // Siecles juliens ecoules depuis 1900
        wa = ((1.0*minute/60.0 + wa1)/24.0 + jd - 2415020.5)/36525.0;
        // Dividing by 57.29577951308232, which is 180/π, turns degrees into radians.
        this.obliquity = (23.452294 - 0.0130125*wa)/57.29577951308232;    // obliquite de l'ecliptique en radians
        this.latitudeRadians = this.latitude*Math.PI/180.0; // latitude locale en radians
        // Hours times 15 give degrees, minus longitudeLocale, normalized. siderealTime ends in [0,
        // 2π) radians.
        this.siderealTime = normalizeDegrees( (2.58e-05*wa*wa + (2400.0513*wa + 6.6460656) + wa1 + minute/60.0)*15.0 - longitudeLocale )/57.29577951308232;

        if (house_system < 0 && house_system > 7) house_system = 0;

        switch (house_system) {
            case 0:  // Placidus
                    double[] hsl;
                    double[] hsc;
                    // Index 0 stays unused, so hsc[n] is house n and is copied to cusps[n-1].
                    hsc = new double[13];

                    // angles primordiaux
                    hsc[1] = ascendant();// ascendant
                    hsc[10] = midheaven();// milieu du ciel

                    double laa = (this.latitude/180.0)*Math.PI;                   // latitude en radians
                    // La latitude est toujours en valeur positive
                    if ( laa < 0.0 ) laa*= -1.0d;
                    double wlr = Math.atan(Math.tan(laa)/3.d);    // angle primordial
                    double wlr2 = Math.atan(Math.tan(laa)*2.d/3.d); // angle primordial
                    // Houses 11 and 3 use the sidereal time ∓4 with a third of tan(latitude).
                    // Houses 12 and 2 use ∓2 with two thirds.
                    hsc[11] = cuspLongitude(this.siderealHours-4.d,wlr);
                    hsc[3] = cuspLongitude(this.siderealHours+4.d,wlr);
                    hsc[12] = cuspLongitude(this.siderealHours-2.d,wlr2);
                    hsc[2] =  cuspLongitude(this.siderealHours+2.d,wlr2);
                    // Maisons opposee
                    hsc[4] = hsc[10]+180.0;
                    hsc[5] = hsc[11]+180.0;
                    hsc[6] = hsc[12]+180.0;
                    hsc[7] = hsc[1]+180.0;
                    hsc[8] = hsc[2]+180.0;
                    hsc[9] = hsc[3]+180.0;
                    // Unlike normalizeDegrees, these loops leave a value of exactly 360 as 360.
                    for( j=1; j <13; j++) {
                        // ramener entre 0 et 360 degres
                        while( hsc[j] > 360.d) hsc[j] = hsc[j] - 360.0d ;
                        while( hsc[j] < 0.0) hsc[j] = hsc[j] + 360.0d ;
                        this.cusps[j-1] = hsc[j];
                    }
                    break;
            case 1:
                    // Campanus
                    hsl = new double[13];

                    for(j=1;j<=12;j++) {
                        double golj = (double)j;
                        // h starts at 90° for house 1 and steps by 30°, up to 420° for house 12.
                        h = (golj*30.0 + 60.0) / 57.29577951308232;
                        double alc = Math.atan(Math.tan(h)*Math.cos(this.latitudeRadians));
                        // ramener l'angle entre 0 et 2 PI
                        if ( alc < 0.d ) alc+= Math.PI;
                        // A negative sin(h) adds a half turn, so alc lies in the same half turn as
                        // h.
                        if ( Math.sin(h) < 0.0d ) alc += Math.PI;
                        wz = this.siderealTime + alc;
                        wd = Math.cos(wz);
                        wd = wd*Math.cos(this.obliquity);
                        wd -= Math.tan(this.latitudeRadians)*Math.sin(alc)*Math.sin(this.obliquity);
                        wl = atan2Positive(wd,Math.sin(wz));   // Longitude de la cuspide.
                        wl = normalizeDegrees(toDegrees(wl));
                        hsl[j] = wl;
                    }
                    System.arraycopy(hsl, 1, this.cusps, 0, 12);
                    break;

            case 2:
                    // Porphyrian
                    hsl = new double[13];  // plus l'indice 0
                    for(j=1;j<=12;j++) {
                        // angle primordial
                        double golj = (double)j;
                        h = (golj*30.0 + 60.0) / 57.29577951308232;
                        // Longelon=Longitude de l'ecliptique
                        wz = this.siderealTime + h;
                        wd = Math.cos(wz);
                        wd = wd*Math.cos(this.obliquity);
                        wd -= Math.tan(this.latitudeRadians)*Math.sin(h)*Math.sin(this.obliquity);
                        wl = atan2Positive(wd,Math.sin(wz)); // Longitude de la cuspide.
                        wl = normalizeDegrees(toDegrees(wl));
                        hsl[j] = wl;
                    }
                    System.arraycopy(hsl, 1, this.cusps, 0, 12);
                    break;

            case 3:
                    // Régiomontanus
                    // Calculer les domaines privilegies
                    hsl = new double[13];
                    // dech depends only on sidereal time, so it is computed once for all houses.
                    double dech = Math.asin(Math.sin(this.siderealTime)*Math.tan(this.latitudeRadians)*Math.tan(this.obliquity));
                    for(j=1;j<=12;j++)
                    {
                        double golj = (double)j;
                        h = (30.0 * golj + 60.0);
                        // Convertir en domaines
                        h=normalizeDegrees( h );
                        double q1;
                        // After normalizing, houses 1–3 (90°–150°) give q1 = 0, 1/3, 2/3 with ka6
                        // = 1. House 4 (180°) gives q1 = -1 with ka6 = -1.
                        if ( h < 180) {
                            q1 = (h/90.d)-1;
                            ka6=1.d;
                        }
                        else {
                            q1= (h/90.d)-3;
                            ka6=-1.d;
                        }
                        double th1 = toDegrees(this.siderealTime)+h+q1*toDegrees(dech);
                        th1= normalizeDegrees(th1);
                        // Convertir en radians
                        th1 = th1 / 57.29577951308232;
                        wd1 = Math.cos(th1);
                        wd1 = wd1*Math.cos(this.obliquity);
                        wd1 -= Math.tan(this.latitudeRadians)*ka6*Math.sin(this.obliquity);
                        wl1 = atan2Positive(wd1,Math.sin(th1)); // Longitude de la cuspide.
                        wl1 = toDegrees(wl1);   // Réduction en degres
                        wl1 = normalizeDegrees( wl1 );
                        hsl[j] = wl1;
                    }
                    System.arraycopy(hsl, 1, this.cusps, 0, 12);
                    break;

            case 4:
                    // Partile
                    hsl = new double[13];  // plus l'indice 0

                    // Arc Milieu du ciel - Ascendant
                    double ascp = ascendant();
                    double mcp = midheaven();
                    // The arc from the midheaven to the ascendant is split into thirds. For asc
                    // 100 and mc 10, the cusps are 100, 130, 160, 190, 220, 250, then these plus
                    // 180.
                    double golj2 = ( ascp-mcp);
                    if ( golj2 < 0.0d) golj2 += 360.d;
                    golj2 = golj2 / 3.d;
                    for( int k5=1; k5 < 3; k5++) {
                        hsl[k5+4] = normalizeDegrees( k5*golj2+(mcp+180.d));
                    }

                    golj2 = normalizeDegrees( mcp+180.d) - ascp;
                    if ( golj2 < 0.d) golj2 += 360.d;
                    golj2 = golj2/3.d;
                    int k9 = 1;
                    hsl[k9]= ascp;
                    for( int k5=1; k5 < 4; k5++ ) {
                        hsl[k9+k5] = normalizeDegrees( ascp+k5*golj2);
                    }
                    // This reads hsl[5] and hsl[6], so both fill loops must run before it.
                    for( int kp5 = 1; kp5 < 7; kp5++)
                        hsl[kp5+6] = normalizeDegrees( hsl[kp5] + 180.d);
                    System.arraycopy(hsl, 1, this.cusps, 0, 12);
                    break;

            case 5:
                    // Koch
                    hsl = new double[13];  // plus l'indice 0

                    for(j=1;j<=12;j++)
                    {
                        double golj = (double)j;
                        // angle primordial
                        h = (golj*30.0 + 60.0) / 57.29577951308232;
                        // Convertir en domaines
                        wz = this.siderealTime + h;
                        // No latitude term appears here; the cusps depend only on sidereal time
                        // and obliquity.
                        wd = Math.cos(wz);
                        wd1 = Math.sin(wz);
                        wd1 = wd1*Math.cos(this.obliquity);
                        wl = atan2Positive(wd,wd1); // Longitude de la cuspide.
                        wl = toDegrees(wl);   // Reduction en degres
                        // ramener la valeur entre 0 et 360 degres
                        wl = normalizeDegrees(wl);
                        hsl[j] = wl;
                    }
                    System.arraycopy(hsl, 1, this.cusps, 0, 12);
                    break;

            case 6:
                    // Meridien vertical
                    hsl = new double[13];  // plus l'indice 0
                    for(j=1;j<=12;j++)
                    {
                        double golj = (double)j;
                        // angle primordial
                        h = (golj*30.0 + 60.0) / 57.29577951308232;
                        // Convertir en domaines
                        wz = this.siderealTime + h;
                        // Here cos(wz) is scaled by the obliquity, not sin(wz) as in case 5.
                        // Latitude is not used either.
                        wd = Math.cos(wz);
                        wd1 = Math.sin(wz);
                        wd=wd*Math.cos(this.obliquity);
                        wl = atan2Positive(wd,wd1);
                        wl = toDegrees(wl);
                        // ramener la valeur entre 0 et 360 degres
                        wl = normalizeDegrees(wl);
                        hsl[j] = wl;
                    }
                    System.arraycopy(hsl, 1, this.cusps, 0, 12);
                    break;
            case 7:
                    // Cuspides egales
                    hsl = new double[13];  // plus l'indice 0
                    // Equal cusps 30° apart from the ascendant, so 100 gives 100, 130, …, 400
                    // normalized to 40, and 430 normalized to 70.
                    ascp = ascendant();
                    for( int kkk = 0; kkk < 12; kkk++ )
                        hsl[1+kkk] = normalizeDegrees (ascp+30*kkk);
                    System.arraycopy(hsl, 1, this.cusps, 0, 12);
                    break;
            default:
                    // status 1 leaves cusps as the fresh array of twelve zeros.
                    this.status = 1;

        }

        return( this.status == 0 );
    }
}
