/*
 * Tests the connection life cycle against a target at localhost. Connecting again gives a new
 * handle, disconnect leaves the handle at -1 and later calls fail with E_CONNECTION, and a refused
 * connect also leaves -1. Further tests check the description the target keeps for a connection,
 * closing other connections by uid, URI or user, and loading, reloading and unloading a
 * user-account file. Each test opens c in connect and closes it in disconnect, so a test that has
 * already closed c still ends with a disconnect call.
 */
package com.soldalor.mlpi;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The connection, its details, closing connections and user accounts. */
public class ConnectionTest
{
    private final MlpiConnection c = new MlpiConnection();

    @Before
    public void connect()
    {
        c.connect("localhost");
    }

    @After
    public void disconnect()
    {
        c.disconnect();
    }

    @Test
    public void connectAndDisconnect()
    {
        assertTrue(c.isConnected());
        long first = c.getConnectionHandle();
        // Connecting again on an already connected object replaces the handle instead of failing.
        c.connect("127.0.0.1");
        assertNotEquals(first, c.getConnectionHandle());
        c.disconnect();
        assertEquals(-1, c.getConnectionHandle());
        assertFalse(c.isConnected());
        MlpiException e = assertThrows(MlpiException.class, () -> c.system().getName());
        assertEquals(Target.E_CONNECTION, e.getErrorNumber());
        c.disconnect(); // disconnectInternal2(-1), as finalize does, is harmless
        // An empty address is accepted and connects.
        c.connect("");
        assertTrue(c.isConnected());
    }

    @Test
    public void unknownAddressIsRefused()
    {
        MlpiConnection other = new MlpiConnection();
        MlpiException e = assertThrows(MlpiException.class, () -> other.connect("192.0.2.1"));
        assertEquals("Internal error during MLPI connection!", e.getMessage());
        assertEquals(-1, other.getConnectionHandle());
    }

    @Test
    public void connectionDetails()
    {
        c.setNameOfConnection("cell 4");
        c.setLabelOfConnection("press");
        MlpiConnection.ConnectionDescription own = c.getOwnConnectionDescription();
        assertEquals("cell 4", own.name);
        assertEquals("press", own.label);
        assertEquals("localhost", own.uri);
        assertEquals(Target.ADMINISTRATOR, own.user);
        // The expected count of 3 depends on the calls made on c since connect, so adding or
        // removing a call above changes it.
        assertEquals(3, own.requestCounter);
        assertEquals(java.time.LocalDate.now().getYear(), own.dateTime.year);
        assertTrue(Arrays.stream(c.getAllConnectionDescription()).anyMatch(d -> d.uid == own.uid));
        assertTrue(c.getServerCoreVersion().major > 0);
        assertTrue(c.getClientCoreVersion().major > 0);
        assertTrue(c.getLibrarySupport().length > 0);

        long start = java.lang.System.nanoTime();
        MlpiConnection.ConnectionInfo info = c.testConnection(5, 2);
        // 8_000_000 ns is 8 ms; the test expects testConnection(5, 2) to take at least that long.
        assertTrue(java.lang.System.nanoTime() - start >= 8_000_000);
        assertTrue(info.minimum <= info.average && info.average <= info.maximum);
        assertEquals(Math.sqrt(info.variance), info.standardDeviation, 1e-12);
    }

    @Test
    public void closeConnections()
    {
        MlpiConnection other = new MlpiConnection();
        other.connect("127.0.0.1");
        c.closeConnectionByUid(other.getOwnConnectionDescription().uid);
        assertThrows(MlpiException.class, () -> other.system().getName());
        assertTrue(c.isConnected());

        other.connect("127.0.0.1");
        c.closeConnectionsByUri("127.0.0.1");
        assertFalse(other.isConnected());

        other.connect("127.0.0.1");
        // c is also logged in as ADMINISTRATOR (see connectionDetails), so closing by that user
        // closes c itself, as the last check shows.
        c.closeConnectionsByUser(Target.ADMINISTRATOR);
        assertFalse(other.isConnected());
        assertFalse(c.isConnected());
    }

    @Test
    public void userAccounts() throws Exception
    {
        Path file = Files.createTempFile("accounts", ".txt");
        // Account file format as used here: the line starting with # is not an account, and each
        // account line is a name, a colon and a comma-separated permission list.
        Files.writeString(file, "# operators\noperator: getName, readVariableBySymbolAsString\n");
        String path = file.toString();
        c.userAccountControlLoadAccounts(path);
        assertTrue(Arrays.asList(c.getAccounts()).containsAll(List.of("operator", Target.ADMINISTRATOR)));
        assertEquals(List.of("getName", "readVariableBySymbolAsString"), Arrays.asList(c.getAccountPermissions("operator")));
        // startApplication is not in the file, so it comes from the connection's own account
        // rather than from operator.
        assertTrue(Arrays.asList(c.getOwnPermissions()).contains("startApplication"));

        Files.writeString(file, "operator: getName\nguest:\n");
        // Reload reads the same path again, so the rewritten file replaces the old lists; guest,
        // with nothing after its colon, gets an empty array.
        c.userAccountControlReload();
        assertEquals(List.of("getName"), Arrays.asList(c.getAccountPermissions("operator")));
        assertEquals(0, c.getAccountPermissions("guest").length);

        c.userAccountControlUnloadAccounts(path);
        assertThrows(MlpiException.class, () -> c.getAccountPermissions("operator"));
        assertThrows(MlpiException.class, () -> c.userAccountControlUnloadAccounts(path));
        Files.delete(file);
        assertThrows(MlpiException.class, () -> c.userAccountControlLoadAccounts(path));
    }
}
