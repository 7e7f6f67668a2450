package com.torrelia.framwork.bean;

import java.util.ArrayList;

/**
 * The bundled time zone list (TimezoneLoader.readTimezoneData) parsed by Gson as a JSON array of
 * TimeZoneModelItem. Look-ups use indexOf/contains, which compare items by area.
 */
public class TimeZoneModel extends ArrayList<TimeZoneModelItem> {
}
