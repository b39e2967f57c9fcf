/*
 * Stand-in for the controller's user management, which cannot be had here: serves the natives of
 * AccessControl on the simulated target. Users, groups, memberships and permissions live in memory;
 * names, descriptions and passwords are checked against the policies below. The built-in
 * administrator gets a random password at each start, so only resetPassword sets a known one.
 */
package com.soldalor.mlpi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class AccessControlTarget
{
    static final String INVALID_CHARS = " ;:,/\\\"'*?<>|";
    static final String ADMINISTRATORS = "administrators";

    static final class User
    {
        AccessControl.UserDetails details;
        String password;
    }

    static final class Group
    {
        AccessControl.GroupDetails details;
        final Set<String> users = new LinkedHashSet<>();
        final Set<String> permissions = new LinkedHashSet<>();
    }

    static final Map<String, User> users = new LinkedHashMap<>();
    static final Map<String, Group> groups = new LinkedHashMap<>();
    static long nextUserId;
    static long nextGroupId;

    static
    {
        reset();
    }

    private AccessControlTarget()
    {
    }

    static synchronized void reset()
    {
        users.clear();
        groups.clear();
        nextUserId = 1;
        nextGroupId = 1;
        AccessControl.UserDetails admin = new AccessControl.UserDetails();
        admin.username = Target.ADMINISTRATOR;
        admin.description = "Built-in administrator";
        putUser(admin, UUID.randomUUID().toString());
        putGroup(group(ADMINISTRATORS, "Full access"));
        putGroup(group("operators", "Operation of the machine"));
        groups.get(ADMINISTRATORS).users.add(Target.ADMINISTRATOR);
        groups.get(ADMINISTRATORS).permissions.addAll(permissions());
    }

    private static AccessControl.GroupDetails group(String name, String description)
    {
        AccessControl.GroupDetails d = new AccessControl.GroupDetails();
        d.groupName = name;
        d.description = description;
        return d;
    }

    /** One permission for each component of the target, e.g. MLPI_LOGIC. */
    static List<String> permissions()
    {
        List<String> all = new ArrayList<>();
        for (String name : Target.CLASSES)
        {
            all.add("MLPI_" + name.toUpperCase());
        }
        return all;
    }

    private static void putUser(AccessControl.UserDetails d, String password)
    {
        User u = new User();
        u.details = copy(d);
        u.details.userId = nextUserId++;
        if (u.details.persistenceType == null)
        {
            u.details.persistenceType = AccessControl.PersistenceType.MLPI_USER_PERSISTENCE_TYPE_PERMANENT;
        }
        u.password = password;
        users.put(d.username, u);
    }

    private static void putGroup(AccessControl.GroupDetails d)
    {
        Group g = new Group();
        g.details = new AccessControl.GroupDetails();
        g.details.groupId = nextGroupId++;
        g.details.groupName = d.groupName;
        g.details.description = d.description;
        g.details.disabled = d.disabled;
        groups.put(d.groupName, g);
    }

    private static AccessControl.UserDetails copy(AccessControl.UserDetails d)
    {
        AccessControl.UserDetails c = new AccessControl.UserDetails();
        c.userId = d.userId;
        c.username = d.username;
        c.description = d.description == null ? "" : d.description;
        c.disabled = d.disabled;
        c.userExpirationEnabled = d.userExpirationEnabled;
        c.userExpirationTime = Target.copy(d.userExpirationTime);
        c.sessionExpiration = Target.copy(d.sessionExpiration);
        c.persistenceType = d.persistenceType;
        return c;
    }

    // ---- policies ----

    static AccessControl.UserPolicies userPolicies()
    {
        AccessControl.UserPolicies p = new AccessControl.UserPolicies();
        p.usernameMinLength = 3;
        p.usernameMaxLength = AccessControl.MLPI_MAX_USERNAME_LEN - 1;
        p.usernameInvalidChars = INVALID_CHARS;
        p.descriptionMinLength = 0;
        p.descriptionMaxLength = AccessControl.MLPI_MAX_USER_DESCRIPTION_LEN - 1;
        p.sessionExpirationSettings = new AccessControl.ExpirationDetails();
        p.sessionExpirationSettings.expirationTime = 30;
        p.sessionExpirationSettings.expirationTimeUnit = AccessControl.ExpirationTimeUnit.MLPI_ACCESSCONTROL_EXPIRATION_UNIT_MINUTES;
        return p;
    }

    static AccessControl.PasswordPolicies passwordPolicies()
    {
        AccessControl.PasswordPolicies p = new AccessControl.PasswordPolicies();
        p.minLength = 8;
        p.maxLength = 64;
        p.minUpperCase = 1;
        p.minLowerCase = 1;
        p.minNumerical = 1;
        p.minSpecial = 1;
        return p;
    }

    static AccessControl.GroupPolicies groupPolicies()
    {
        AccessControl.GroupPolicies p = new AccessControl.GroupPolicies();
        p.groupNameMinLength = 3;
        p.groupNameMaxLength = AccessControl.MLPI_MAX_GROUPNAME_LEN - 1;
        p.groupNameInvalidChars = INVALID_CHARS;
        p.descriptionMinLength = 0;
        p.descriptionMaxLength = AccessControl.MLPI_MAX_GROUP_DESCRIPTION_LEN - 1;
        return p;
    }

    private static void checkName(long handle, String what, String name, long min, long max, String invalid)
    {
        if (name == null || name.length() < min || name.length() > max || name.chars().anyMatch(ch -> invalid.indexOf(ch) >= 0))
        {
            throw Target.refuse(handle, Target.E_INVALIDARG, "The " + what + " '" + name + "' breaks the policy: " + min + " to " + max
                + " characters, none of \"" + invalid + "\"");
        }
    }

    private static void checkDescription(long handle, String description, long min, long max)
    {
        int length = description == null ? 0 : description.length();
        if (length < min || length > max)
        {
            throw Target.refuse(handle, Target.E_INVALIDARG, "A description has " + min + " to " + max + " characters");
        }
    }

    static void checkPassword(long handle, String password)
    {
        AccessControl.PasswordPolicies p = passwordPolicies();
        long upper = password == null ? 0 : password.chars().filter(Character::isUpperCase).count();
        long lower = password == null ? 0 : password.chars().filter(Character::isLowerCase).count();
        long digits = password == null ? 0 : password.chars().filter(Character::isDigit).count();
        long special = password == null ? 0 : password.length() - upper - lower - digits;
        if (password == null || password.length() < p.minLength || password.length() > p.maxLength || upper < p.minUpperCase
            || lower < p.minLowerCase || digits < p.minNumerical || special < p.minSpecial)
        {
            throw Target.refuse(handle, Target.E_INVALIDARG, "The password breaks the policy: " + p.minLength + " to " + p.maxLength
                + " characters with an upper case letter, a lower case letter, a digit and another character");
        }
    }

    private static long handle(AccessControl self)
    {
        return Target.session(self.getConnectionHandle()).handle;
    }

    private static User user(long handle, String name)
    {
        User u = users.get(name);
        if (u == null)
        {
            throw Target.refuse(handle, Target.E_NOTFOUND, "Unknown user: " + name);
        }
        return u;
    }

    private static Group group(long handle, String name)
    {
        Group g = groups.get(name);
        if (g == null)
        {
            throw Target.refuse(handle, Target.E_NOTFOUND, "Unknown group: " + name);
        }
        return g;
    }

    private static String permission(long handle, String permission)
    {
        if (!permissions().contains(permission))
        {
            throw Target.refuse(handle, Target.E_NOTFOUND, "Unknown permission: " + permission);
        }
        return permission;
    }

    // ---- users ----

    static synchronized AccessControl.UserPolicies getUserPolicies(AccessControl self)
    {
        handle(self);
        return userPolicies();
    }

    static synchronized AccessControl.PasswordPolicies getPasswordPolicies(AccessControl self)
    {
        handle(self);
        return passwordPolicies();
    }

    static synchronized AccessControl.UserInfo[] getAllUserInfos(AccessControl self)
    {
        handle(self);
        return users.values().stream().map(u -> {
            AccessControl.UserInfo info = new AccessControl.UserInfo();
            info.userId = u.details.userId;
            info.username = u.details.username;
            info.description = u.details.description;
            info.persistenceType = u.details.persistenceType;
            info.disabled = u.details.disabled;
            return info;
        }).toArray(AccessControl.UserInfo[]::new);
    }

    static synchronized void addUser(AccessControl self, AccessControl.UserDetails userDetails, String password)
    {
        long h = handle(self);
        AccessControl.UserPolicies p = userPolicies();
        checkName(h, "user name", userDetails.username, p.usernameMinLength, p.usernameMaxLength, p.usernameInvalidChars);
        checkDescription(h, userDetails.description, p.descriptionMinLength, p.descriptionMaxLength);
        checkPassword(h, password);
        if (users.containsKey(userDetails.username))
        {
            throw Target.refuse(h, Target.E_STATE, "User exists already: " + userDetails.username);
        }
        putUser(userDetails, password);
    }

    static synchronized AccessControl.UserDetails getUser(AccessControl self, String username)
    {
        return copy(user(handle(self), username).details);
    }

    static synchronized void setUser(AccessControl self, AccessControl.UserDetails userDetails)
    {
        long h = handle(self);
        User u = user(h, userDetails.username);
        AccessControl.UserPolicies p = userPolicies();
        checkDescription(h, userDetails.description, p.descriptionMinLength, p.descriptionMaxLength);
        long id = u.details.userId;
        AccessControl.PersistenceType persistence = u.details.persistenceType;
        u.details = copy(userDetails);
        u.details.userId = id;
        if (u.details.persistenceType == null)
        {
            u.details.persistenceType = persistence;
        }
    }

    static synchronized void deleteUser(AccessControl self, String username)
    {
        long h = handle(self);
        user(h, username);
        if (Target.ADMINISTRATOR.equals(username))
        {
            throw Target.refuse(h, Target.E_PERMISSION, "The built-in administrator cannot be deleted");
        }
        users.remove(username);
        groups.values().forEach(g -> g.users.remove(username));
    }

    static synchronized void changePassword(AccessControl self, String username, String currentPassword, String newPassword)
    {
        long h = handle(self);
        User u = user(h, username);
        if (!u.password.equals(currentPassword))
        {
            throw Target.refuse(h, Target.E_PERMISSION, "The current password of " + username + " does not match");
        }
        checkPassword(h, newPassword);
        u.password = newPassword;
    }

    static synchronized void resetPassword(AccessControl self, String username, String newPassword)
    {
        long h = handle(self);
        User u = user(h, username);
        checkPassword(h, newPassword);
        u.password = newPassword;
    }

    // ---- groups ----

    static synchronized AccessControl.GroupPolicies getGroupPolicies(AccessControl self)
    {
        handle(self);
        return groupPolicies();
    }

    static synchronized AccessControl.GroupInfo[] getAllGroupInfos(AccessControl self)
    {
        handle(self);
        return groups.values().stream().map(g -> {
            AccessControl.GroupInfo info = new AccessControl.GroupInfo();
            info.groupId = g.details.groupId;
            info.groupName = g.details.groupName;
            info.description = g.details.description;
            info.disabled = g.details.disabled;
            return info;
        }).toArray(AccessControl.GroupInfo[]::new);
    }

    static synchronized void addGroup(AccessControl self, AccessControl.GroupDetails groupDetails)
    {
        long h = handle(self);
        AccessControl.GroupPolicies p = groupPolicies();
        checkName(h, "group name", groupDetails.groupName, p.groupNameMinLength, p.groupNameMaxLength, p.groupNameInvalidChars);
        checkDescription(h, groupDetails.description, p.descriptionMinLength, p.descriptionMaxLength);
        if (groups.containsKey(groupDetails.groupName))
        {
            throw Target.refuse(h, Target.E_STATE, "Group exists already: " + groupDetails.groupName);
        }
        putGroup(groupDetails);
    }

    static synchronized AccessControl.GroupDetails getGroup(AccessControl self, String groupName)
    {
        AccessControl.GroupDetails d = group(handle(self), groupName).details;
        AccessControl.GroupDetails c = group(d.groupName, d.description);
        c.groupId = d.groupId;
        c.disabled = d.disabled;
        return c;
    }

    static synchronized void setGroup(AccessControl self, AccessControl.GroupDetails groupDetails)
    {
        long h = handle(self);
        Group g = group(h, groupDetails.groupName);
        AccessControl.GroupPolicies p = groupPolicies();
        checkDescription(h, groupDetails.description, p.descriptionMinLength, p.descriptionMaxLength);
        g.details.description = groupDetails.description;
        g.details.disabled = groupDetails.disabled;
    }

    static synchronized void deleteGroup(AccessControl self, String groupName)
    {
        long h = handle(self);
        group(h, groupName);
        if (ADMINISTRATORS.equals(groupName))
        {
            throw Target.refuse(h, Target.E_PERMISSION, "The administrators group cannot be deleted");
        }
        groups.remove(groupName);
    }

    static synchronized String[] getAllGroupsOfUser(AccessControl self, String username)
    {
        long h = handle(self);
        user(h, username);
        return groups.values().stream().filter(g -> g.users.contains(username)).map(g -> g.details.groupName).toArray(String[]::new);
    }

    static synchronized String[] getAllUsersOfGroup(AccessControl self, String groupName)
    {
        return group(handle(self), groupName).users.toArray(new String[0]);
    }

    static synchronized void addUserToGroup(AccessControl self, String username, String groupName)
    {
        long h = handle(self);
        user(h, username);
        group(h, groupName).users.add(username);
    }

    static synchronized void removeUserFromGroup(AccessControl self, String username, String groupName)
    {
        long h = handle(self);
        user(h, username);
        if (!group(h, groupName).users.remove(username))
        {
            throw Target.refuse(h, Target.E_NOTFOUND, username + " is not in group " + groupName);
        }
    }

    static synchronized void setUsersOfGroup(AccessControl self, String groupName, String[] usernames)
    {
        long h = handle(self);
        Group g = group(h, groupName);
        for (String name : usernames)
        {
            user(h, name);
        }
        g.users.clear();
        g.users.addAll(Arrays.asList(usernames));
    }

    static synchronized void setGroupsOfUser(AccessControl self, String username, String[] groupNames)
    {
        long h = handle(self);
        user(h, username);
        for (String name : groupNames)
        {
            group(h, name);
        }
        List<String> wanted = Arrays.asList(groupNames);
        groups.forEach((name, g) -> {
            if (wanted.contains(name))
            {
                g.users.add(username);
            }
            else
            {
                g.users.remove(username);
            }
        });
    }

    // ---- permissions ----

    static synchronized String[] getAllPermissions(AccessControl self)
    {
        handle(self);
        return permissions().toArray(new String[0]);
    }

    static synchronized void setPermissionsOfGroup(AccessControl self, String groupName, String[] permissions)
    {
        long h = handle(self);
        Group g = group(h, groupName);
        for (String p : permissions)
        {
            permission(h, p);
        }
        g.permissions.clear();
        g.permissions.addAll(Arrays.asList(permissions));
    }

    static synchronized String[] getAllPermissionsOfGroup(AccessControl self, String groupName)
    {
        return group(handle(self), groupName).permissions.toArray(new String[0]);
    }

    static synchronized void setAuthorizedGroupsOfPermission(AccessControl self, String permission, String[] groupNames)
    {
        long h = handle(self);
        permission(h, permission);
        for (String name : groupNames)
        {
            group(h, name);
        }
        List<String> wanted = Arrays.asList(groupNames);
        groups.forEach((name, g) -> {
            if (wanted.contains(name))
            {
                g.permissions.add(permission);
            }
            else
            {
                g.permissions.remove(permission);
            }
        });
    }

    static synchronized String[] getAllAuthorizedGroupsOfPermission(AccessControl self, String permission)
    {
        long h = handle(self);
        permission(h, permission);
        return groups.values().stream().filter(g -> g.permissions.contains(permission)).map(g -> g.details.groupName).toArray(String[]::new);
    }

    static synchronized void addPermissionToGroup(AccessControl self, String groupName, String permission)
    {
        long h = handle(self);
        group(h, groupName).permissions.add(permission(h, permission));
    }

    static synchronized void removePermissionFromGroup(AccessControl self, String groupName, String permission)
    {
        long h = handle(self);
        permission(h, permission);
        if (!group(h, groupName).permissions.remove(permission))
        {
            throw Target.refuse(h, Target.E_NOTFOUND, "Group " + groupName + " does not have " + permission);
        }
    }
}
