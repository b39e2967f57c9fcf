/*
 * Tests the network-service and access-control APIs against a target rebooted before each test. It
 * covers service listing, activation and configuration, activation changes the target refuses,
 * user and group lifecycles, name and password policies, group membership and permission
 * assignment. The `user` and `group` helpers build detail records with fixed descriptions that the
 * tests read back.
 */
package com.soldalor.mlpi;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.soldalor.mlpi.Security.NetworkServiceState;

/** Network services, users, groups and permissions. */
public class SecurityTest
{
    /**
     * Meets every rule probed in `policiesRefuseNamesAndPasswords`: at least 8 characters with
     * upper case, lower case, a digit and a special character.
     */
    private static final String PASSWORD = "Start#2026";
    private final MlpiConnection c = new MlpiConnection();
    private AccessControl access;

    @Before
    public void connect()
    {
        Target.reboot();
        c.connect("localhost");
        // Taken after connecting, because access control is obtained from the live connection.
        access = c.accessControl();
    }

    @After
    public void disconnect()
    {
        c.disconnect();
    }

    /**
     * Only the name and description are set, and `users` checks the description when it reads the
     * user back.
     */
    private static AccessControl.UserDetails user(String name)
    {
        AccessControl.UserDetails d = new AccessControl.UserDetails();
        d.username = name;
        d.description = "Operator of line 3";
        return d;
    }

    private static AccessControl.GroupDetails group(String name)
    {
        AccessControl.GroupDetails d = new AccessControl.GroupDetails();
        d.groupName = name;
        d.description = "Set-up crew";
        return d;
    }

    @Test
    public void networkServices()
    {
        Security security = c.security();
        Security.NetworkServiceInfo[] services = security.getNetworkServiceInformation();
        // After the reboot there are five services, with FTP listed first.
        assertEquals(5, services.length);
        assertEquals(Security.SECURITY_NETWORKSERVICE_FTP, services[0].networkServiceName);
        security.setNetworkServiceActivation(Security.SECURITY_NETWORKSERVICE_SSH, NetworkServiceState.MLPI_SECURITY_SERVICE_ENABLED);
        assertEquals(NetworkServiceState.MLPI_SECURITY_SERVICE_ENABLED, security.getNetworkServiceActivation(Security.SECURITY_NETWORKSERVICE_SSH));
        // Disabling the MLPI service is accepted and reads back as disabled through the same
        // connection.
        security.setNetworkServiceActivation(Security.SECURITY_NETWORKSERVICE_MLPI, NetworkServiceState.MLPI_SECURITY_SERVICE_DISABLED);
        assertEquals(NetworkServiceState.MLPI_SECURITY_SERVICE_DISABLED, security.GetNetworkServiceActivation(Security.SECURITY_NETWORKSERVICE_MLPI));

        // Configuration is a list of name/value pairs. The same object is reused with an unknown
        // name, Colour, which is refused.
        Security.NetworkConfigurationValue port = new Security.NetworkConfigurationValue();
        port.name = "Port";
        port.value = "2222";
        security.setNetworkServiceConfiguration(Security.SECURITY_NETWORKSERVICE_SSH, new Security.NetworkConfigurationValue[] { port });
        assertEquals("2222", security.getNetworkServiceConfiguration(Security.SECURITY_NETWORKSERVICE_SSH)[0].value);
        port.name = "Colour";
        assertThrows(MlpiException.class,
            () -> security.setNetworkServiceConfiguration(Security.SECURITY_NETWORKSERVICE_SSH, new Security.NetworkConfigurationValue[] { port }));
    }

    @Test
    public void serviceControlForbidsChange()
    {
        Security security = c.security();
        // Each pair is a service and a state name, converted with `valueOf`. Both changes are
        // refused with `E_PERMISSION`, and the service name labels any failing assertion.
        String[][] refused = { { Security.SECURITY_NETWORKSERVICE_FTP, "MLPI_SECURITY_SERVICE_DISABLED" },
            { Security.SECURITY_NETWORKSERVICE_OPCUA, "MLPI_SECURITY_SERVICE_ENABLED" } };
        for (String[] r : refused)
        {
            MlpiException e = assertThrows(r[0], MlpiException.class,
                () -> security.setNetworkServiceActivation(r[0], NetworkServiceState.valueOf(r[1])));
            assertEquals(Target.E_PERMISSION, e.getErrorNumber());
        }
        // Once MLPI is disabled, enabling it again is refused. FTP still reads enabled, so the
        // refused change left it as it was.
        security.setNetworkServiceActivation(Security.SECURITY_NETWORKSERVICE_MLPI, NetworkServiceState.MLPI_SECURITY_SERVICE_DISABLED);
        assertThrows(MlpiException.class,
            () -> security.setNetworkServiceActivation(Security.SECURITY_NETWORKSERVICE_MLPI, NetworkServiceState.MLPI_SECURITY_SERVICE_ENABLED));
        assertEquals(NetworkServiceState.MLPI_SECURITY_SERVICE_ENABLED, security.getNetworkServiceActivation(Security.SECURITY_NETWORKSERVICE_FTP));
        assertThrows(MlpiException.class, () -> security.getNetworkServiceActivation("TELNET"));
    }

    @Test
    public void users()
    {
        // The minimum lengths are 3 for user names and 8 for passwords.
        AccessControl.UserPolicies policies = access.getUserPolicies();
        assertEquals(3, policies.usernameMinLength);
        assertEquals(8, access.getPasswordPolicies().minLength);
        access.addUser(user("jdoe"), PASSWORD);
        AccessControl.UserDetails jdoe = access.getUser("jdoe");
        assertEquals("Operator of line 3", jdoe.description);
        // `setUser` writes back the whole record returned by `getUser`, including the changed
        // description and disabled flag.
        jdoe.description = "Shift lead";
        jdoe.disabled = true;
        access.setUser(jdoe);
        assertTrue(access.getUser("jdoe").disabled);
        assertTrue(Arrays.stream(access.getAllUserInfos()).anyMatch(u -> u.username.equals("jdoe") && u.description.equals("Shift lead")));

        // `changePassword` needs the current password, so the old one is refused with
        // `E_PERMISSION` after the change. `resetPassword` needs no old password.
        access.changePassword("jdoe", PASSWORD, "Next#2027");
        assertEquals(Target.E_PERMISSION, assertThrows(MlpiException.class,
            () -> access.changePassword("jdoe", PASSWORD, "Other#2028")).getErrorNumber());
        access.resetPassword("jdoe", "Reset#2029");
        access.changePassword("jdoe", "Reset#2029", "Final#2030");
        access.deleteUser("jdoe");
        assertEquals(Target.E_NOTFOUND, assertThrows(MlpiException.class, () -> access.getUser("jdoe")).getErrorNumber());
        // The built-in administrator account cannot be deleted.
        assertThrows(MlpiException.class, () -> access.deleteUser(Target.ADMINISTRATOR));
    }

    @Test
    public void policiesRefuseNamesAndPasswords()
    {
        // The refused names are, in turn, too short (2 characters), containing a space, containing
        // a semicolon, and too long (40 characters). Each is refused with `E_INVALIDARG`.
        for (String name : new String[] { "jo", "j doe", "a;b", "averyveryverylongusernamebeyondthirtyone" })
        {
            assertEquals(name, Target.E_INVALIDARG, assertThrows(MlpiException.class, () -> access.addUser(user(name), PASSWORD)).getErrorNumber());
        }
        // Each refused password breaks one rule: too short, no upper case, no lower case, no
        // digit, or no special character.
        for (String password : new String[] { "Sh#1", "nouppercase#1", "NOLOWER#1", "NoDigits#", "NoSpecial1" })
        {
            assertThrows(password, MlpiException.class, () -> access.addUser(user("jdoe"), password));
        }
        access.addUser(user("jdoe"), PASSWORD);
        // A duplicate user is refused, as are a weak reset password, an unknown user and a
        // one-letter group name below the minimum of 3.
        assertThrows(MlpiException.class, () -> access.addUser(user("jdoe"), PASSWORD));
        assertThrows(MlpiException.class, () -> access.resetPassword("jdoe", "weak"));
        assertThrows(MlpiException.class, () -> access.resetPassword("nobody", PASSWORD));
        assertThrows(MlpiException.class, () -> access.addGroup(group("x")));
    }

    @Test
    public void groups()
    {
        assertEquals(3, access.getGroupPolicies().groupNameMinLength);
        access.addGroup(group("setup"));
        AccessControl.GroupDetails setup = access.getGroup("setup");
        assertEquals("Set-up crew", setup.description);
        setup.description = "Night set-up";
        access.setGroup(setup);
        assertEquals("Night set-up", access.getGroup("setup").description);
        // Three groups exist after adding setup: two come with the target, including operators,
        // which is used below without being created.
        assertEquals(3, access.getAllGroupInfos().length);

        access.addUser(user("jdoe"), PASSWORD);
        access.addUser(user("asmith"), PASSWORD);
        access.addUserToGroup("jdoe", "setup");
        assertEquals(List.of("jdoe"), Arrays.asList(access.getAllUsersOfGroup("setup")));
        access.removeUserFromGroup("jdoe", "setup");
        // Removing a membership that no longer exists fails.
        assertThrows(MlpiException.class, () -> access.removeUserFromGroup("jdoe", "setup"));
        // `setUsersOfGroup` replaces the membership and keeps the order given.
        access.setUsersOfGroup("setup", new String[] { "jdoe", "asmith" });
        assertEquals(List.of("jdoe", "asmith"), Arrays.asList(access.getAllUsersOfGroup("setup")));
        // `setGroupsOfUser` replaces the user's groups, so jdoe also leaves setup and only asmith
        // remains there.
        access.setGroupsOfUser("jdoe", new String[] { "operators" });
        assertEquals(List.of("operators"), Arrays.asList(access.getAllGroupsOfUser("jdoe")));
        assertEquals(List.of("asmith"), Arrays.asList(access.getAllUsersOfGroup("setup")));

        assertThrows(MlpiException.class, () -> access.addUserToGroup("nobody", "setup"));
        assertThrows(MlpiException.class, () -> access.addUserToGroup("jdoe", "nogroup"));
        assertThrows(MlpiException.class, () -> access.setUsersOfGroup("setup", new String[] { "nobody" }));
        access.deleteGroup("setup");
        assertEquals(Target.E_NOTFOUND, assertThrows(MlpiException.class, () -> access.getGroup("setup")).getErrorNumber());
        // The administrators group cannot be deleted.
        assertThrows(MlpiException.class, () -> access.deleteGroup(AccessControlTarget.ADMINISTRATORS));
    }

    @Test
    public void permissions()
    {
        List<String> all = Arrays.asList(access.getAllPermissions());
        assertTrue(all.containsAll(List.of("MLPI_LOGIC", "MLPI_MOTION")));
        // The administrators group holds every permission, in the same order as the full list.
        assertEquals(all, Arrays.asList(access.getAllPermissionsOfGroup(AccessControlTarget.ADMINISTRATORS)));
        // Setting replaces the group's permissions and adding appends, giving MLPI_LOGIC then
        // MLPI_IO.
        access.setPermissionsOfGroup("operators", new String[] { "MLPI_LOGIC" });
        access.addPermissionToGroup("operators", "MLPI_IO");
        assertEquals(List.of("MLPI_LOGIC", "MLPI_IO"), Arrays.asList(access.getAllPermissionsOfGroup("operators")));
        access.removePermissionFromGroup("operators", "MLPI_LOGIC");
        assertThrows(MlpiException.class, () -> access.removePermissionFromGroup("operators", "MLPI_LOGIC"));
        // Setting the authorized groups of MLPI_MOTION replaces its list, so only operators
        // remains. MLPI_IO lists administrators first, then operators.
        access.setAuthorizedGroupsOfPermission("MLPI_MOTION", new String[] { "operators" });
        assertEquals(List.of("operators"), Arrays.asList(access.getAllAuthorizedGroupsOfPermission("MLPI_MOTION")));
        assertEquals(List.of(AccessControlTarget.ADMINISTRATORS, "operators"), Arrays.asList(access.getAllAuthorizedGroupsOfPermission("MLPI_IO")));
        // An unknown permission or an unknown group is refused.
        assertThrows(MlpiException.class, () -> access.addPermissionToGroup("operators", "MLPI_TELEPORT"));
        assertThrows(MlpiException.class, () -> access.setPermissionsOfGroup("nogroup", new String[0]));
    }
}
