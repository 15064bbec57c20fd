/*
 * Writes the request that uploads location points for ReceiveCoordinatesServiceHandler. The points
 * are written in list order inside one coordinateList.
 */
package com.accenture.amos.android.mdmclient.web.xml.builder;

import android.content.Context;

import com.accenture.amos.android.mdmclient.persistence.bean.LocationPoint;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

/**
 * Builds a receiveCoordinates request: a header, then one coordinate element per point, in list
 * order, with the point's time, position, accuracy, altitude and speed as attributes.
 */
public class ReceiveCoordinatesSOAPBuilder extends AbstractSOAPBuilder {

	private List<LocationPoint> points;

	public ReceiveCoordinatesSOAPBuilder(Context context, List<LocationPoint> points) {
		super(context);
		this.points = points;
	}

	@Override
	public void build(OutputStream os) throws IOException {
		XmlSerializer serializer = startRequest(os, "xs:receiveCoordinates");
		// G00 prefixes the header's file name, where the other requests use D00.
		putHeader(serializer, getXmlFileName("G00"));
		serializer.startTag(null, "body");
		serializer.startTag(null, "coordinateList");
		// An empty list still yields an empty coordinateList element.
		for (LocationPoint point : points) {
			serializer.startTag(null, "coordinate");
			// Unlike putElement, these attributes have no null check and are always written; each
			// value is the String.valueOf text of the point's getter.
			serializer.attribute(null, "datetime", String.valueOf(point.getDatetime()));
			serializer.attribute(null, "latitude", String.valueOf(point.getLatitude()));
			serializer.attribute(null, "longitude", String.valueOf(point.getLongitude()));
			serializer.attribute(null, "accuracy", String.valueOf(point.getAccuracy()));
			serializer.attribute(null, "altitude", String.valueOf(point.getAltitude()));
			serializer.attribute(null, "speed", String.valueOf(point.getSpeed()));
			serializer.endTag(null, "coordinate");
		}
		serializer.endTag(null, "coordinateList");
		serializer.endTag(null, "body");
		endRequest(serializer, "xs:receiveCoordinates");
	}
}
