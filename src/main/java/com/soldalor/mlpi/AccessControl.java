package com.soldalor.mlpi;

/**
 * Java side of the user, group and permission calls; the real work is done by native methods on
 * the connection this component holds. Every capitalized method below is a deprecated alias that
 * forwards unchanged to its lower-case twin.
 */
public class AccessControl extends MlpiComponent {

	/// <summary>The maximum length of a username, including the terminating null character.</summary>
	static final public int MLPI_MAX_USERNAME_LEN = 32;

	/// <summary>The maximum length of a group name, including the terminating null character.</summary>
	static final public int MLPI_MAX_GROUPNAME_LEN = 32;

	/// <summary>The maximum length of the username's invalid character list, including the terminating null character.</summary>
	static final public int MLPI_MAX_INVALIDCHARS_LEN = 32;

	/// <summary>The maximum length of a user's description text, including the terminating null character.</summary>
	static final public int MLPI_MAX_USER_DESCRIPTION_LEN = 128;

	/// <summary>The maximum length of a group's description text, including the terminating null character.</summary>
	static final public int MLPI_MAX_GROUP_DESCRIPTION_LEN = 128;

	/// <summary>The maximum length of a permission text, including the terminating null character.</summary>
	static final public int MLPI_MAX_PERMISSION_LEN = 128;

	/// <summary>
	/// Specifies how long user is stored
	/// </summary>
	public enum PersistenceType
	{
		/**
		 * The numeric codes are passed across the native boundary, so their values, not the
		 * declaration order, must match what the native side expects.
		 */
		MLPI_USER_PERSISTENCE_TYPE_TEMPORARY(0),
		MLPI_USER_PERSISTENCE_TYPE_PERMANENT(1);

	/**
	 * Fixed per constant at construction; valueOf(int) relies on each code being unique.
	 */
	private int _code;

	int getCode()
	{
		return _code;
	}

	PersistenceType(int code)
	{
		_code = code;
	}

	/**
	 * Overloads the compiler-generated valueOf(String) by parameter type. Returns null, not an
	 * exception, for a code with no constant, so callers translating native results must handle
	 * null.
	 */
	static PersistenceType valueOf(int code)
	{
		// Linear scan over the two constants; for a table this small that is cheaper than keeping
		// a map.
		for (PersistenceType v : values())
		{
			if (code == v.getCode())
			{
				return v;
			}
		}
		return null;
	}
}
	/// <summary>
	/// Specifies a time unit
	/// </summary>
	public enum ExpirationTimeUnit
	{
		/**
		 * Codes are transferred to and from native code as integers; changing them breaks that
		 * mapping.
		 */
		MLPI_ACCESSCONTROL_EXPIRATION_UNIT_MINUTES(0),
MLPI_ACCESSCONTROL_EXPIRATION_DAYS(1);

	private int _code;

	int getCode()
	{
		return _code;
	}

	ExpirationTimeUnit(int code)
	{
		_code = code;
	}

	/**
	 * Returns null for an unknown code, as in PersistenceType.valueOf(int).
	 */
	static ExpirationTimeUnit valueOf(int code)
	{
		for (ExpirationTimeUnit v : values())
		{
			if (code == v.getCode())
			{
				return v;
			}
		}
		return null;
	}
}

	/// <summary>
	/// Structure containing details of a user.
	/// </summary>
	public static class UserInfo
	{
		/**
		 * Plain data holder filled by native code; every field is public so the native side can
		 * set it by name.
		 */
		public long userId;
		public String username;
		public String description;
		public PersistenceType persistenceType;
		public boolean disabled;
	}

	/// <summary>
	/// Describes when a user's or session's status is automatically changed to expired.
	/// </summary>
	public static class ExpirationDetails
	{
		/**
		 * When false, expirationTime and expirationTimeUnit carry no meaning for the expiration
		 * they describe.
		 */
		public boolean enabled;
		/**
		 * Counted in expirationTimeUnit, so 30 with MINUTES and 30 with DAYS are different spans.
		 */
		public long expirationTime;
		public ExpirationTimeUnit expirationTimeUnit;
	}

	/// <summary>
	/// Structure containing details of a user.
	/// </summary>
	public static class UserDetails
	{
		/**
		 * Passed whole to addUser and setUser, so every field should be filled; the user is
		 * matched by username per the method comments.
		 */
		public long userId;
		public String username;
		public String description;
		public boolean disabled;
		/**
		 * Gates userExpirationTime the same way ExpirationDetails.enabled gates its time.
		 */
		public boolean userExpirationEnabled;
		public MlpiGlobal.DateAndTime userExpirationTime;
		public ExpirationDetails sessionExpiration;
		public PersistenceType persistenceType;
	}

	/// <summary>
	/// Structure containing password policies.
	/// </summary>
	public static class PasswordPolicies
	{
		/**
		 * Holds only the counts the native side reports; nothing in this class checks a password
		 * against them.
		 */
		public long minLength;
		public long maxLength;
		public long minUpperCase;
		public long minLowerCase;
		public long minNumerical;
		public long minSpecial;
	}

	/// <summary>
	/// Structure containing details of user policies.
	/// </summary>
	public static class UserPolicies
	{
		/**
		 * Username rules as reported by the device; names longer than MLPI_MAX_USERNAME_LEN minus
		 * one character cannot hold the terminating null in the native buffer.
		 */
		public long usernameMinLength;
		public long usernameMaxLength;
		/**
		 * Characters that may not appear in a username, bounded by MLPI_MAX_INVALIDCHARS_LEN
		 * including the terminator.
		 */
		public String usernameInvalidChars;
		public long descriptionMinLength;
		public long descriptionMaxLength;
		public ExpirationDetails sessionExpirationSettings;
	}

	/// <summary>
	/// Structure containing details of a user group.
	/// </summary>
	public static class GroupInfo
	{
		/**
		 * Summary row returned by getAllGroupInfos; GroupDetails has the same fields and is the
		 * type used for add/set.
		 */
		public long groupId;
		public String groupName;
		public String description;
		public boolean disabled;
	}

	/// <summary>
	/// Structure containing details of the group name policy.
	/// </summary>
	public static class GroupPolicies
	{
		/**
		 * Group name rules as reported by the device, bounded by MLPI_MAX_GROUPNAME_LEN including
		 * the terminator.
		 */
		public long groupNameMinLength;
		public long groupNameMaxLength;
		public String groupNameInvalidChars;
		public long descriptionMinLength;
		public long descriptionMaxLength;
	}

	/// <summary>
	/// Structure containing details of a user group.
	/// </summary>
	public static class GroupDetails
	{
		/**
		 * Passed to addGroup and setGroup; the target group is picked by groupName per the method
		 * comments.
		 */
		public long groupId;
		public String groupName;
		public String description;
		public boolean disabled;
	}


	/**
	 * Package-private so instances come only through the owning MLPI handle.
	 */
	AccessControl(MlpiHandle mlpiHandle)
	{
		super(mlpiHandle);
	}

	/// <summary>
	/// Returns the user policies.
	/// </summary>
	public native UserPolicies getUserPolicies();

	/// <summary>
	/// Returns the user policies.
	/// </summary>
	@Deprecated
	public UserPolicies GetUserPolicies()
	{
		// Kept so callers of the older capitalized name keep working; behaviour is identical.
		return getUserPolicies();
	}


	/// <summary>
	/// Returns password policies.
	/// </summary>
	public native PasswordPolicies getPasswordPolicies();

	/// <summary>
	/// Returns password policies.
	/// </summary>
	@Deprecated
	public PasswordPolicies GetPasswordPolicies()
	{
		return getPasswordPolicies();
	}

	/// <summary>
	/// Returns an array of the current users.
	/// Returns an array of the current users.
	/// </summary>
	public native UserInfo[] getAllUserInfos();

	/// <summary>
	/// Returns an array of the current users.
	/// Returns an array of the current users.
	/// </summary>
	@Deprecated
	public UserInfo[] GetAllUserInfos()
	{
		return getAllUserInfos();
	}

	/// <summary>
	/// Adds a new user to the logged in device.
	/// Adds a new user to the logged in device.
	/// </summary>
	/// <param name="userDetails"> Details of the new user<param>
	/// <param name="password"> Password of the new user<param>
	public native void addUser(UserDetails userDetails, String password);

	/// <summary>
	/// Adds a new user to the logged in device.
	/// Adds a new user to the logged in device.
	/// </summary>
	/// <param name="userDetails"> Details of the new user<param>
	/// <param name="password"> Password of the new user<param>
	@Deprecated
	public void AddUser(UserDetails userDetails, String password)
	{
		addUser(userDetails, password);
	}

	/// <summary>
	/// Returns the user details of the user referenced by "username".
	/// Returns the user details of the user referenced by "username".
	/// </summary>
	/// <param name="username"> Username of the user whose details shall be returned<param>
	public native UserDetails getUser(String username);

	/// <summary>
	/// Returns the user details of the user referenced by "username".
	/// Returns the user details of the user referenced by "username".
	/// </summary>
	/// <param name="username"> Username of the user whose details shall be returned<param>
	@Deprecated
	public UserDetails GetUser(String username)
	{
		return getUser(username);
	}

	/// <summary>
	/// Sets the user details of the user referenced by "username".
	/// Sets the user details of the user referenced by "username".
	/// </summary>
	/// <param name="userDetails"> New details of the user<param>
	public native void setUser(UserDetails userDetails);

	/// <summary>
	/// Sets the user details of the user referenced by "username".
	/// Sets the user details of the user referenced by "username".
	/// </summary>
	/// <param name="userDetails"> New details of the user<param>
	@Deprecated
	public void SetUser(UserDetails userDetails)
	{
		setUser(userDetails);
	}

	/// <summary>
	/// Deletes the user referenced by "username" from the logged in device.
	/// Deletes the user referenced by "username" from the logged in device.
	/// </summary>
	/// <param name="username"> Username of the user to delete<param>
	public native void deleteUser(String username);

	/// <summary>
	/// Deletes the user referenced by "username" from the logged in device.
	/// Deletes the user referenced by "username" from the logged in device.
	/// </summary>
	/// <param name="username"> Username of the user to delete<param>
	@Deprecated
	public void DeleteUser(String username)
	{
		deleteUser(username);
	}

	/// <summary>
	/// Change the password of user referenced by "username".
	/// Change the password of user referenced by "username".
	/// </summary>
	/// <param name="username"> Username of the user whose password shall be changed<param>
	/// <param name="currentPassword">  Current password of the user.<param>
	/// <param name="newPassword"> New password of the user<param>
	public native void changePassword(String username, String currentPassword, String newPassword);

	/// <summary>
	/// Change the password of user referenced by "username".
	/// Change the password of user referenced by "username".
	/// </summary>
	/// <param name="username"> Username of the user whose password shall be changed<param>
	/// <param name="currentPassword">  Current password of the user.<param>
	/// <param name="newPassword"> New password of the user<param>
	@Deprecated
	public void ChangePassword(String username, String currentPassword, String newPassword)
	{
		changePassword(username, currentPassword, newPassword);
	}

	/// <summary>
	/// Returns all user groups currently available on the logged in device.
	/// Returns all user groups currently available on the logged in device.
	/// </summary>
	public native GroupInfo[] getAllGroupInfos();

	/// <summary>
	/// Returns all user groups currently available on the logged in device.
	/// Returns all user groups currently available on the logged in device.
	/// </summary>
	@Deprecated
	public GroupInfo[] GetAllGroupInfos()
	{
		return getAllGroupInfos();
	}

	/// <summary>
	/// Returns all groups to which a given user is assigned.
	/// Returns all groups to which a given user is assigned.
	/// </summary>
	/// <param name="username">  Username for which the groups shall be returned.<param>
	public native String[] getAllGroupsOfUser(String username);

	/// <summary>
	/// Returns all groups to which a given user is assigned.
	/// Returns all groups to which a given user is assigned.
	/// </summary>
	/// <param name="username">  Username for which the groups shall be returned.<param>
	@Deprecated
	public String[] GetAllGroupsOfUser(String username)
	{
		return getAllGroupsOfUser(username);
	}

	/// <summary>
	/// Returns all users to which a given group is assigned.
	/// Returns all users to which a given group is assigned.
	/// </summary>
	/// <param name="groupName">  Group name for which the users shall be returned.<param>
	public native String[] getAllUsersOfGroup(String groupName);

	/// <summary>
	/// Returns all users to which a given group is assigned.
	/// Returns all users to which a given group is assigned.
	/// </summary>
	/// <param name="groupName">  Group name for which the users shall be returned.<param>
	@Deprecated
	public String[] GetAllUsersOfGroup(String groupName)
	{
		return getAllUsersOfGroup(groupName);
	}

	/// <summary>
	/// Adds a user to the given group.
	/// Adds a user to the given group.
	/// </summary>
	/// <param name="username">  Username of the user to add.<param>
	/// <param name="groupName"> The name of the group to which the user shall be added<param>
	public native void addUserToGroup(String username, String groupName);

	/// <summary>
	/// Adds a user to the given group.
	/// Adds a user to the given group.
	/// </summary>
	/// <param name="username">  Username of the user to add.<param>
	/// <param name="groupName"> The name of the group to which the user shall be added<param>
	@Deprecated
	public void AddUserToGroup(String username, String groupName)
	{
		addUserToGroup(username, groupName);
	}

	/// <summary>
	/// Removes a user from the given group.
	/// Removes a user from the given group.
	/// </summary>
	/// <param name="username">  Username of the user to remove.<param>
	/// <param name="groupName"> The name of the group from which the user shall be removed.<param>
	public native void removeUserFromGroup(String username, String groupName);

	/// <summary>
	/// Removes a user from the given group.
	/// Removes a user from the given group.
	/// </summary>
	/// <param name="username">  Username of the user to remove.<param>
	/// <param name="groupName"> The name of the group from which the user shall be removed.<param>
	@Deprecated
	public void RemoveUserFromGroup(String username, String groupName)
	{
		removeUserFromGroup(username, groupName);
	}

	/// <summary>
	///  Removes or adds users from/to the given group, until it contains all the users provided by "usernames".
	/// </summary>
	/// <param name="groupName">  Groupname for which the users shall be set<param>
	/// <param name="usernames"> Usernames of all users the group shall contain<param>
	public native void setUsersOfGroup(String groupName, String[] usernames);

	/// <summary>
	///  Removes or adds users from/to the given group, until it contains all the users provided by "usernames".
	/// </summary>
	/// <param name="groupName">  Groupname for which the users shall be set<param>
	/// <param name="usernames"> Usernames of all users the group shall contain<param>
	@Deprecated
	public void SetUsersOfGroup(String groupName, String[] usernames)
	{
		setUsersOfGroup(groupName, usernames);
	}

	/// <summary>
	/// Removes or adds the given user from/to groups, until the user is assigned to all the groups provided by "groupNames".
	/// </summary>
	/// <param name="username">  Username of the user for which the groups shall be set<param>
	/// <param name="groupNames">Names of all groups the user shall be assigned to<param>
	public native void setGroupsOfUser(String username, String[] groupNames);

	/// <summary>
	/// Removes or adds the given user from/to groups, until the user is assigned to all the groups provided by "groupNames".
	/// </summary>
	/// <param name="username">  Username of the user for which the groups shall be set<param>
	/// <param name="groupNames">Names of all groups the user shall be assigned to<param>
	@Deprecated
	public void SetGroupsOfUser(String username, String[] groupNames)
	{
		 setGroupsOfUser(username, groupNames);
	}

	/// <summary>
	/// Returns the group policies.
	/// </summary>
	public native GroupPolicies getGroupPolicies();

	/// <summary>
	/// Returns the group policies.
	/// </summary>
	@Deprecated
	public GroupPolicies GetGroupPolicies()
	{
		return getGroupPolicies();
	}

	/// <summary>
	/// Sets a new user password (only if caller has admin privileges).
	/// </summary>
	/// <param name="username"> Username of the user whose password shall be changed<param>
	/// <param name="newPassword">  New password of the user.<param>
	public native void resetPassword(String username, String newPassword);

	/// <summary>
	/// Sets a new user password (only if caller has admin privileges).
	/// </summary>
	/// <param name="username"> Username of the user whose password shall be changed<param>
	/// <param name="newPassword">  New password of the user.<param>
	@Deprecated
	public void ResetPassword(String username, String newPassword)
	{
		resetPassword(username, newPassword);
	}

	/// <summary>
	/// Adds a new group to the logged in device.
	/// </summary>
	/// <param name="groupDetails"> Details of the new group<param>
	public native void addGroup(GroupDetails groupDetails);

	/// <summary>
	/// Adds a new group to the logged in device.
	/// </summary>
	/// <param name="groupDetails"> Details of the new group<param>
	@Deprecated
	public void AddGroup(GroupDetails groupDetails)
	{
		addGroup(groupDetails);
	}

	/// <summary>
	/// Returns the group details of the group referenced by "groupName".
	/// </summary>
	/// <param name="groupName"> Groupname of the group whose details shall be returned<param>
	public native GroupDetails getGroup(String groupName);

	/// <summary>
	/// Returns the group details of the group referenced by "groupName".
	/// </summary>
	/// <param name="groupName"> Groupname of the group whose details shall be returned<param>
	@Deprecated
	public GroupDetails GetGroup(String groupName)
	{
		return getGroup(groupName);
	}

	/// <summary>
	/// Sets the group details of the group referenced by "groupName".
	/// </summary>
	/// <param name="groupDetails"> New details of the group<param>
	public native void setGroup(GroupDetails groupDetails);

	/// <summary>
	/// Sets the group details of the group referenced by "groupName".
	/// </summary>
	/// <param name="groupDetails"> New details of the group<param>
	@Deprecated
	public void SetGroup(GroupDetails groupDetails)
	{
		setGroup(groupDetails);
	}

	/// <summary>
	/// Deletes the group referenced by "groupName" from the logged in device.
	/// </summary>
	/// <param name="groupName"> Groupname of the group to delete<param>
	public native void deleteGroup(String groupName);

	/// <summary>
	/// Deletes the group referenced by "groupName" from the logged in device.
	/// </summary>
	/// <param name="groupName"> Groupname of the group to delete<param>
	@Deprecated
	public void DeleteGroup(String groupName)
	{
		deleteGroup(groupName);
	}

	/// <summary>
	/// Returns all available permissions on the target system.
	/// </summary>
	public native String[] getAllPermissions();

	/// <summary>
	/// Returns all available permissions on the target system.
	/// </summary>
	@Deprecated
	public String[] GetAllPermissions()
	{
		return getAllPermissions();
	}

	/// <summary>
	/// Sets the permission of the group referenced by "groupName".
	/// </summary>
	/// <param name="groupName">  Name of the group whose permissions shall be changed<param>
	/// <param name="permissions">  New permissions of the group<param>
	public native void setPermissionsOfGroup(String groupName, String[] permissions);

	/// <summary>
	/// Sets the permission of the group referenced by "groupName".
	/// </summary>
	/// <param name="groupName">  Name of the group whose permissions shall be changed<param>
	/// <param name="permissions">  New permissions of the group<param>
	@Deprecated
	public void SetPermissionsOfGroup(String groupName, String[] permissions)
	{
		setPermissionsOfGroup(groupName, permissions);
	}

	/// <summary>
	/// Returns all permissions which are assigned to the group referenced by "groupName".
	/// </summary>
	/// <param name="groupName">  Name of the group whose permissions shall be returned<param>
	public native String[] getAllPermissionsOfGroup(String groupName);

	/// <summary>
	/// Returns all permissions which are assigned to the group referenced by "groupName".
	/// </summary>
	/// <param name="groupName">  Name of the group whose permissions shall be returned<param>
	@Deprecated
	public String[] GetAllPermissionsOfGroup(String groupName)
	{
		return getAllPermissionsOfGroup(groupName);
	}

	/// <summary>
	/// Sets the groups which shall have the given permission.
	/// </summary>
	/// <param name="permission">  Permission which shall be used<param>
	/// <param name="groupNames">  Names of the groups which shall have the given permission<param>
	public native void setAuthorizedGroupsOfPermission(String permission, String[] groupNames);

	/// <summary>
	/// Sets the groups which shall have the given permission.
	/// </summary>
	/// <param name="permission">  Permission which shall be used<param>
	/// <param name="groupNames">  Names of the groups which shall have the given permission<param>
	@Deprecated
	public void SetAuthorizedGroupsOfPermission(String permission, String[] groupNames)
	{
		setAuthorizedGroupsOfPermission(permission, groupNames);
	}

	/// <summary>
	/// Returns all groups which are authorized to use the given permission.
	/// </summary>
	/// <param name="permission">  Name of the permission which shall be used<param>
	public native String[] getAllAuthorizedGroupsOfPermission(String permission);

	/// <summary>
	/// Returns all groups which are authorized to use the given permission.
	/// </summary>
	/// <param name="permission">  Name of the permission which shall be used<param>
	@Deprecated
	public String[] GetAllAuthorizedGroupsOfPermission(String permission)
	{
		return getAllAuthorizedGroupsOfPermission(permission);
	}

	/// <summary>
	/// Adds the given permission to the group referenced by "groupName".
	/// </summary>
	/// <param name="groupName"> Name of the group to which the given permission shall be added<param>
	/// <param name="permission">  Permission which shall be assigned to the given group<param>
	public native void addPermissionToGroup(String groupName, String permission);

	/// <summary>
	/// Adds the given permission to the group referenced by "groupName".
	/// </summary>
	/// <param name="groupName"> Name of the group to which the given permission shall be added<param>
	/// <param name="permission">  Permission which shall be assigned to the given group<param>
	@Deprecated
	public void AddPermissionToGroup(String groupName, String permission)
	{
		addPermissionToGroup(groupName, permission);
	}

	/// <summary>
	/// Removes the given permission from the group referenced by "groupName".
	/// </summary>
	/// <param name="groupName"> Name of the group from which the given permission shall be removed<param>
	/// <param name="permission">  Permission which shall be removed from the given group<param>
	public native void removePermissionFromGroup(String groupName, String permission);

	/// <summary>
	/// Removes the given permission from the group referenced by "groupName".
	/// </summary>
	/// <param name="groupName"> Name of the group from which the given permission shall be removed<param>
	/// <param name="permission">  Permission which shall be removed from the given group<param>
	@Deprecated
	public void RemovePermissionFromGroup(String groupName, String permission)
	{
		removePermissionFromGroup(groupName, permission);
	}

}
