/*
 * Plain holder for one rule: an int id plus ten String fields for name, cell id, SSID, type, time
 * window, coordinates, activation state and net. It does no parsing or checking; the getters and
 * setters only read and write the fields, and the two constructors differ only in whether the id
 * is set.
 */
package de.melvono.wlan_o_matic;

public class Rules {

	// rule fields
	int _id;
	/**
	 * Times, coordinates and the activated flag are all kept as strings, so no conversion happens
	 * here, and any field may be null.
	 */
	String _cellid, _mySSID, _startTime, _endTime, _longitude, _latitude,
			_activated, _ruletype, _rulename, _net;

	// Empty constructor
	public Rules() {

	}

	// constructor

	public Rules(int _id, String _rulename, String _cellid, String _mySSID,
			String _ruletype, String _startTime, String _endTime,
			String _longitude, String _latitude, String _activated, String _net) {

		// The parameter order puts the rule name before the cell id and the rule type after the
		// SSID, unlike the field declaration, so arguments must follow the constructor order.
		this._id = _id;
		this._rulename = _rulename;
		this._cellid = _cellid;
		this._mySSID = _mySSID;
		this._ruletype = _ruletype;
		this._startTime = _startTime;
		this._endTime = _endTime;
		this._longitude = _longitude;
		this._latitude = _latitude;
		this._activated = _activated;
		this._net = _net;
	}

	// constructor
	public Rules(String _rulename, String _cellid, String _mySSID,
			String _ruletype, String _startTime, String _endTime, String _longitude,
			String _latitude, String _activated, String _net) {

		// This constructor leaves _id at its default of 0 until setID is called.
		this._rulename = _rulename;

		this._cellid = _cellid;

		this._mySSID = _mySSID;

		this._ruletype = _ruletype;

		this._startTime = _startTime;

		this._endTime = _endTime;

		this._longitude = _longitude;

		this._latitude = _latitude;

		this._activated = _activated;

		this._net = _net;

	}

	// get integer _id
	public int getID() {
		return this._id;
	}

	// set integer _id
	public void setID(int id) {
		this._id = id;
	}

	// get _rulename
	public String getRuleName() {
		return this._rulename;
	}

	// set _rulename
	public void setRuleName(String rulename) {
		this._rulename = rulename;
	}

	// get _cellid
	public String getCellid() {
		return this._cellid;
	}

	// set _cellid
	public void setCellid(String cellid) {
		this._cellid = cellid;
	}

	// get _mySSID
	public String getSSID() {
		return this._mySSID;
	}

	// set _mySSID
	public void setSSID(String mySSID) {
		this._mySSID = mySSID;
	}

	// get _ruletype
	public String getRuleType() {
		return this._ruletype;
	}

	// set _ruletype
	public void setRuleType(String ruletype) {
		this._ruletype = ruletype;
	}

	// get _startTime
	public String getStartTime() {
		return this._startTime;
	}

	// set _startTime
	public void setStartTime(String startTime) {
		this._startTime = startTime;
	}

	// get _endTime
	public String getEndTime() {
		return this._endTime;
	}

	// set _endTime
	public void setEndTime(String endTime) {
		this._endTime = endTime;
	}

	// get _longitude
	public String getLongitude() {
		return this._longitude;
	}

	// set _longitude
	public void setLongitude(String longitude) {
		this._longitude = longitude;
	}

	// get _latitude
	public String getLatitude() {
		return this._latitude;
	}

	// set _latitude
	public void setLatitude(String latitude) {
		this._latitude = latitude;
	}

	// get _activated
	public String getActivated() {
		return this._activated;
	}

	// set _activated
	public void setActivated(String activated) {
		this._activated = activated;
	}

	// get _net
	public String getNets() {
		// getNets and setNets read and write the single _net string as is.
		return this._net;
	}

	// set _net
	public void setNets(String nets) {
		this._net = nets;
	}

}
