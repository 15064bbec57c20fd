/*
 * Property and component names the parser recognises, kept as upper-case constants.
 */
package com.accenture.amos.android.mdmclient.pim.vcal.parser;

/**
 * definitions for VCAL properties
 */
public interface IVCalProperties {

   /**
    * BEGIN opens a component block and END closes it; the value of each names the component, such
    * as VEVENT or VTODO.
    */
   public static final String BEGIN = "BEGIN";

   public static final String VERSION = "VERSION";

   public static final String PRODID = "PRODID";
   public static final String METHOD  = "METHOD";

   public static final String UID = "UID";
   public static final String DTSTART = "DTSTART";
   public static final String DTEND = "DTEND";
   public static final String SUMMARY = "SUMMARY";
   public static final String DESCRIPTION = "DESCRIPTION";
   public static final String LOCATION = "LOCATION";    
   public static final String CLASS = "CLASS";
   public static final String DALARM = "DALARM";
   public static final String AALARM = "AALARM";

   public static final String RRULE  = "RRULE";
   public static final String EXDATE  = "EXDATE";

   public static final String TZ = "TZ";

   /**
    * UnknownObjectParser compares property names with END, ignoring case, to find where a skipped
    * block stops.
    */
   public static final String END = "END";
}
