package com.soldalor.mlpi;

/**
 * Groups (defined as own class here) are used for addressing an axis group in
 * the region of the motion component. Each axis group corresponds to exactly
 * one axis group module of the controller.<br>
 * It is also possible to configure a group to manage only a single axis. This
 * so-called "one-axis group" can be used for specific applications.
 */
public class Group extends MlpiComponent{

	/**
	 * All four sub-objects below share this reference and the same connection, so they always
	 * address the same axis group.
	 */
	private final Robot.GroupRef _groupRef;
	private final GroupInfo _Information;
	private final GroupConfig _Configuration;
	private final GroupMovement _Movement;
	private final GroupTeachIn _TeachIn;

	/**
	 * Sub-objects are created eagerly and returned as the same instances by the accessors.
	 */
	Group(MlpiHandle mlpiHandle, Robot.GroupRef groupRef) {
		super(mlpiHandle);
		_groupRef = groupRef;
		_Information = new GroupInfo(getConnectionHandleObject(), _groupRef);
		_Configuration = new GroupConfig(getConnectionHandleObject(), _groupRef);
		_Movement = new GroupMovement(getConnectionHandleObject(), _groupRef);
		_TeachIn = new GroupTeachIn(getConnectionHandleObject(), _groupRef);
	}

	public GroupInfo information() {
		return _Information;
	}

	public GroupConfig configuration() {
		return _Configuration;
	}

	public GroupMovement movement() {
		return _Movement;
	}

	public GroupTeachIn teachIn() {
		return _TeachIn;
	}
}
