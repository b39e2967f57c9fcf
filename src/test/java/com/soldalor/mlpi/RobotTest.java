/*
 * Tests the robot API of an MLPI connection against a target that is rebooted before each test,
 * using robot group 1. Every test reads results back from the target, so they cover configuration,
 * information queries, motion commands, zone limits and teach-in point storage. The `at` helper
 * builds points in a coordinate system. `moveTo` issues a blocking linear move in MCS, so a test
 * can read the position as soon as `moveTo` returns. `assertPoint` compares coordinates with a
 * tight tolerance.
 */
package com.soldalor.mlpi;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.soldalor.mlpi.GroupTeachIn.TeachInPointFileOptions;
import com.soldalor.mlpi.GroupTeachIn.TeachInWriteOptions;
import com.soldalor.mlpi.Robot.RobotCoordinateSystem;
import com.soldalor.mlpi.Robot.RobotSetMode;
import com.soldalor.mlpi.Robot.RobotSlopeType;

/** Robot groups, their configuration, information, movement and teach-in. */
public class RobotTest
{
    /**
     * Shorthands for the two coordinate systems most points here are built in.
     */
    private static final RobotCoordinateSystem MCS = RobotCoordinateSystem.ROBOT_CS_MCS;
    private static final RobotCoordinateSystem PCS1 = RobotCoordinateSystem.ROBOT_CS_PCS1;
    /**
     * JUnit 4 makes a new instance for each test method, so each test gets its own connection
     * object.
     */
    private final MlpiConnection c = new MlpiConnection();
    /**
     * Assigned only after a successful connect, because `groups(1)` is asked of the live
     * connection.
     */
    private Group group;

    @Before
    public void connect()
    {
        // Rebooting first gives each test a fresh controller, so transforms, zones, teach-in
        // points and position do not carry over between tests; `safeZoneRefusesTarget` relies on
        // this when it expects the robot still at the origin.
        Target.reboot();
        c.connect("localhost");
        group = c.robot().groups(1);
    }

    @After
    public void disconnect()
    {
        c.disconnect();
    }

    /**
     * The three values are passed as given, and the target interprets them according to `cs`.
     */
    private RobotPoint at(double x, double y, double z, RobotCoordinateSystem cs)
    {
        return c.robot().CreatePoint(new double[] { x, y, z }, cs);
    }

    /**
     * Velocity 10000 with acceleration and deceleration 100 keeps test moves short.
     * `WaitForDone(0)` blocks until the move has finished. An error from either call surfaces as
     * `MlpiException`, which the tests use to detect refused moves.
     */
    private void moveTo(double x, double y, double z)
    {
        group.movement().MoveLinearAbsolute(at(x, y, z, MCS), 10000, 100, 100, 0, 0, RobotSetMode.ROBOT_SETMODE_TO,
            RobotSlopeType.ROBOT_SLOPETYPE_BLOCK_SLOPE);
        group.movement().WaitForDone(0);
    }

    /**
     * Only the first `expected.length` coordinates are compared, so extra values in `actual` are
     * ignored. A shorter `actual` array fails with an index exception rather than an assertion.
     */
    private static void assertPoint(double[] expected, RobotPoint actual)
    {
        for (int i = 0; i < expected.length; i++)
        {
            assertEquals("value " + i, expected[i], actual.point[i], 1e-9);
        }
    }

    @Test
    public void groupsOverview()
    {
        // After the reboot exactly one group, named Robot1, is configured.
        Robot.RobotInformation[] groups = c.robot().GetConfiguredGroups();
        assertEquals(1, groups.length);
        assertEquals("Robot1", groups[0].name);
        // `assertSame` checks identity, so `groups(1)` must hand back the same object that
        // `connect` cached, not just an equal one.
        assertSame(group, c.robot().groups(1));
        // `CreatePoint` accepts a two-value array and keeps the given coordinate-system tag.
        RobotPoint p = c.robot().CreatePoint(new double[] { 1, 2 }, PCS1);
        assertEquals(PCS1, p.type);
        assertEquals(2, p.point[1], 0);

        // The robot is moved first so the kinematic values read below reflect a known position.
        moveTo(10, 20, 30);
        Robot.GroupRef[] refs = { new Robot.GroupRef(1) };
        // The API is batch-shaped: one result per `GroupRef` in the request, so `[0]` belongs to
        // group 1.
        Robot.RobotKinematicsValues values = c.robot().GetKinematicsValues(refs)[0];
        assertPoint(new double[] { 10, 20, 30 }, values.actualPosition);
        assertEquals(RobotTarget.STATE_READY, values.state);
        assertEquals("mm/s", c.robot().GetKinematicsUnits(refs)[0].velocity);
        // The summary request pairs a group with a coordinate system passed as its numeric code.
        Robot.RobotStatusSummary summary = c.robot().GetStatusSummary(new Robot.RobotStatusSummaryIn[] {
            new Robot.RobotStatusSummaryIn(refs[0], RobotCoordinateSystem.ROBOT_CS_ACS.getCode()) })[0];
        assertEquals(2, summary.dimension);
        assertPoint(new double[] { 10, 20, 30 }, summary.actualPosition);
        // Group 2 is not configured, so the whole batch request fails.
        assertThrows(MlpiException.class, () -> c.robot().GetKinematicsValues(new Robot.GroupRef[] { new Robot.GroupRef(2) }));
    }

    @Test
    public void configuration()
    {
        // `config` and `info` are views on the same group, so values set through one are read back
        // at once through the other.
        GroupConfig config = group.configuration();
        GroupInfo info = group.information();
        config.SetName("Palletizer");
        assertEquals("Palletizer", info.GetName());
        // The kinematic type is set by numeric code and read back as an enum. An unknown code such
        // as 9 is refused.
        config.SetKinematicType(Robot.RobotTypes.ROBOT_TYPE_RHO.getCode());
        assertEquals(Robot.RobotTypes.ROBOT_TYPE_RHO, info.GetType());
        assertThrows(MlpiException.class, () -> config.SetKinematicType(9));
        // The arguments are three translations and then three rotations: 100 comes back as `posX`
        // and 90 as `rotC`.
        config.SetCartesianTransform(PCS1, 100, 0, 0, 0, 0, 90);
        Robot.RobotTrafoParameter t = info.GetTransform(PCS1);
        assertEquals(100, t.posX, 0);
        assertEquals(90, t.rotC, 0);
        assertEquals(Robot.RobotCSType.ROBOT_CARTESIAN, t.csType);
        config.SetCylindricTransform(RobotCoordinateSystem.ROBOT_CS_PCS2, 1, 2, 3, 0, 0, 0);
        assertEquals(Robot.RobotCSType.ROBOT_CYLINDRIC, info.GetTransform(RobotCoordinateSystem.ROBOT_CS_PCS2).csType);
        // The last of the eight belt values comes back as `total`. Axis 8, further down, is
        // refused.
        config.SetBeltConfiguration(new Motion.AxisRef(3), 1, 2, 3, 4, 5, 6, 7, 8);
        assertEquals(8, info.GetBeltConfiguration(new Motion.AxisRef(3)).total, 0);
        // A rotary table is read back through the same belt getter and reports a cylindric
        // coordinate system.
        config.SetRotaryTableConfiguration(new Motion.AxisRef(2), 1, 2, 3, 4, 5, 6, 7, 9);
        assertEquals(Robot.RobotCSType.ROBOT_CYLINDRIC, info.GetBeltConfiguration(new Motion.AxisRef(2)).csType);
        config.SetBeltErrorReaction(new Motion.AxisRef(3), Robot.RobotSyncErrorReactionMode.ROBOT_BELT_ERROR_DESYNC_OVER_TIME, 0.5, 100, 1000);
        Robot.RobotBeltErrorReactionValues reaction = info.GetBeltErrorReaction(new Motion.AxisRef(3));
        assertEquals(Robot.RobotSyncErrorReactionMode.ROBOT_BELT_ERROR_DESYNC_OVER_TIME, reaction.errorType);
        assertEquals(100, reaction.deceleration, 0);
        assertThrows(MlpiException.class, () -> config.SetBeltConfiguration(new Motion.AxisRef(8), 0, 0, 0, 0, 0, 0, 0, 0));
        // Zone 4 is the only zone defined since the reboot, so it is the first entry returned. Its
        // fifth value, -10, is the negative Y corner.
        config.SetSafeZone(4, Robot.RobotSafeZoneType.ROBOT_SAFE_ZONE_TYPE_OUTSIDE_OK, 10, 10, 10, -10, -10, -10);
        assertEquals(-10, info.GetSafeZones()[0].pointNegY, 0);
        config.SetMoveId(77);
        assertEquals(77, info.GetMoveId(), 0);
        // The fourth tool value, 150, appears as the Z offset of the FCS transform.
        config.ChangeTool(0, 0, 0, 150, 0, 0);
        assertEquals(150, info.GetTransform(RobotCoordinateSystem.ROBOT_CS_FCS).posZ, 0);

        config.SetAxisConfiguration(new Robot.RobotAxisConfiguration[] { new Robot.RobotAxisConfiguration((short) 0, (short) 0, (short) 1) });
        // With no axes the group is not ready and moves throw. Adding all axes back restores the
        // ready state.
        config.RemAllAxisFromGroup();
        assertEquals(RobotTarget.STATE_NOTREADY, info.GetKinematicValues().state);
        assertThrows(MlpiException.class, () -> moveTo(20, 20, 20));
        config.AddAllAxisToGroup();
        assertEquals(RobotTarget.STATE_READY, info.GetKinematicValues().state);
        assertEquals(1, info.GetCoordinateSystemInfo()[1].dimension);

        // Even with the axes back, this move is refused and a diagnosis text is pending. `Reset`
        // clears that text to empty.
        assertThrows(MlpiException.class, () -> moveTo(1, 1, 1));
        assertFalse(info.GetDiagnosisText().isEmpty());
        config.Reset();
        assertEquals("", info.GetDiagnosisText());
    }

    @Test
    public void information() throws Exception
    {
        GroupInfo info = group.information();
        // PCS1 is shifted by 100 in X and rotated 90 degrees about C. Worked example: MCS
        // (100,10,5) minus the offset gives (0,10,5), and rotating by -90 degrees gives (10,0,5).
        group.configuration().SetCartesianTransform(PCS1, 100, 0, 0, 0, 0, 90);
        moveTo(100, 10, 5);
        assertPoint(new double[] { 10, 0, 5 }, info.GetActualPosition(PCS1));
        RobotPoint p = at(10, 0, 5, PCS1);
        // The coordinates are converted in place to MCS values (100,10,5), while the point keeps
        // its PCS1 tag.
        info.TransformPoint(MCS, p);
        assertEquals(PCS1, p.type);
        assertPoint(new double[] { 100, 10, 5 }, p);
        // A cylindric system with zero offsets maps MCS (0,10,0) to radius 10, angle 90 and height
        // 0.
        group.configuration().SetCylindricTransform(RobotCoordinateSystem.ROBOT_CS_PCS2, 0, 0, 0, 0, 0, 0);
        RobotPoint cyl = at(0, 10, 0, MCS);
        info.TransformPoint(RobotCoordinateSystem.ROBOT_CS_PCS2, cyl);
        assertPoint(new double[] { 10, 90, 0 }, cyl);

        // This slow move (velocity 100, acceleration 1) is not awaited, so it is still running for
        // the checks that follow. `MovePoint` reports its MCS target (100,110,5) in PCS1 as
        // (110,0,5).
        group.movement().MoveLinearAbsolute(at(100, 110, 5, MCS), 100, 1, 1, 0, 0, RobotSetMode.ROBOT_SETMODE_TO,
            RobotSlopeType.ROBOT_SLOPETYPE_BLOCK_SLOPE);
        RobotPoint target = at(0, 0, 0, PCS1);
        info.MovePoint(target);
        assertPoint(new double[] { 110, 0, 5 }, target);
        assertEquals(100, info.GetKinematicValues().actualVelocity, 0);
        // The total distance is from (100,10,5) to (100,110,5), which is 100.
        Robot.RobotCmdInfo[] cmd = info.GetCmdInfo(Robot.RobotCmdInfoType.MLPI_ROBOT_CMD_DATA_TYPE_TOTAL_DISTANCE);
        assertEquals(100, cmd[0].value, 1e-9);
        assertEquals(4, info.GetCmdInfo(Robot.RobotCmdInfoType.MLPI_ROBOT_CMD_INFO_TYPE_ALL).length);
        // The running move is stopped before the unit and performance checks.
        group.movement().Stop(100, 0, false);

        assertEquals("mm", info.GetKinematicUnits().position);
        assertTrue(info.GetCoordinateSystemInfo().length >= 5);
        // Measuring is switched on before the calls whose timing is collected. Each result row
        // must then satisfy min <= avg <= max.
        info.SetPerformanceEnable(true);
        info.GetActualPosition(MCS);
        moveTo(0, 0, 0);
        Robot.RobotPerformanceResult[] results = info.GetPerformanceResult();
        assertTrue(results.length >= 2);
        assertTrue(results[0].count > 0 && results[0].min <= results[0].avg && results[0].avg <= results[0].max);
        // Zone 1 appears as the fourth mechanic-data entry, named zone1.
        group.configuration().SetSafeZone(1, Robot.RobotSafeZoneType.ROBOT_SAFE_ZONE_TYPE_OUTSIDE_OK, 5, 5, 5, 1, 1, 1);
        assertEquals("zone1", info.GetMechanicData(false)[3].object);
    }

    @Test
    public void movement() throws Exception
    {
        GroupMovement move = group.movement();
        GroupInfo info = group.information();
        // The handle is taken while this move is the latest command. After the second command the
        // latest handle has a different `cmdID`.
        move.MoveLinearAbsolute(at(100, 0, 0, MCS), 1000, 1, 1, 0, 0, RobotSetMode.ROBOT_SETMODE_TO, RobotSlopeType.ROBOT_SLOPETYPE_BLOCK_SLOPE);
        Robot.RobotMotionHandle first = move.GetMotionHandle();
        // A relative move adds (0,50,0) to the previous target, so the end point is (100,50,0).
        move.MoveLinearRelative(at(0, 50, 0, MCS), 1000, 1, 1, 0, 0, RobotSetMode.ROBOT_SETMODE_TO, RobotSlopeType.ROBOT_SLOPETYPE_BLOCK_SLOPE);
        // Waiting until the command is first buffered and then active means X is already 100 while
        // Y is still below 50.
        move.WaitForInBuffer(0);
        move.WaitForActive(0);
        RobotPoint active = info.GetActualPosition(MCS);
        assertEquals(100, active.point[0], 1e-9);
        assertTrue(active.point[1] < 50);
        move.WaitForDone(0);
        assertPoint(new double[] { 100, 50, 0 }, info.GetActualPosition(MCS));
        assertNotEquals(first.cmdID, move.GetMotionHandle().cmdID);

        // Five commands are queued without waiting, and only the end point of the final jump back
        // to the origin is checked.
        move.MoveDirectAbsolute(at(0, 0, 0, MCS), 10000, 1, 1, 0, 0, RobotSetMode.ROBOT_SETMODE_TO, RobotSlopeType.ROBOT_SLOPETYPE_BLOCK_SLOPE);
        move.MoveDirectRelative(at(10, 0, 0, MCS), 10000, 1, 1, 0, 0, RobotSetMode.ROBOT_SETMODE_TO, RobotSlopeType.ROBOT_SLOPETYPE_BLOCK_SLOPE);
        move.MoveCircularAbsolute(at(20, 10, 0, MCS), at(30, 0, 0, MCS), 10000, 1, 1, 0, 0, RobotSetMode.ROBOT_SETMODE_TO,
            RobotSlopeType.ROBOT_SLOPETYPE_BLOCK_SLOPE);
        move.MoveCircularRelative(at(10, 10, 0, MCS), at(20, 0, 0, MCS), 10000, 1, 1, 0, 0, RobotSetMode.ROBOT_SETMODE_TO,
            RobotSlopeType.ROBOT_SLOPETYPE_BLOCK_SLOPE);
        move.MoveJumpAbsolute(at(0, 0, 0, MCS), 10000, 1, 1, 0, 0, RobotSetMode.ROBOT_SETMODE_TO, RobotSlopeType.ROBOT_SLOPETYPE_BLOCK_SLOPE,
            25, 100, 100);
        move.WaitForDone(0);
        assertPoint(new double[] { 0, 0, 0 }, info.GetActualPosition(MCS));

        // A long slow move runs for 20 ms before `Interrupt`. The position then stays frozen until
        // `Continue`, and `StopCmd` cancels the move short of 1000 and leaves the group ready.
        move.MoveLinearAbsolute(at(1000, 0, 0, MCS), 100, 1, 1, 0, 0, RobotSetMode.ROBOT_SETMODE_TO, RobotSlopeType.ROBOT_SLOPETYPE_BLOCK_SLOPE);
        Thread.sleep(20);
        move.Interrupt(10, 0);
        double paused = info.GetActualPosition(MCS).point[0];
        assertEquals(RobotTarget.STATE_INTERRUPTED, info.GetKinematicValues().state);
        Thread.sleep(20);
        assertEquals(paused, info.GetActualPosition(MCS).point[0], 0);
        move.Continue();
        Thread.sleep(20);
        assertTrue(info.GetActualPosition(MCS).point[0] > paused);
        move.StopCmd(move.GetMotionHandle());
        double stopped = info.GetActualPosition(MCS).point[0];
        assertTrue(stopped < 1000);
        assertEquals(RobotTarget.STATE_READY, info.GetKinematicValues().state);

        // A jog step of 5 in Z completes like a move. `JogCont` runs until `Stop`, so only a
        // positive Y is checked.
        move.JogStep(at(0, 0, 5, MCS), 10000, 1, 1, 0);
        move.WaitForDone(0);
        assertEquals(5, info.GetActualPosition(MCS).point[2], 1e-9);
        move.JogCont(at(0, 1, 0, MCS), 100, 1, 1, 0);
        Thread.sleep(20);
        move.Stop(10, 0, false);
        assertTrue(info.GetActualPosition(MCS).point[1] > 0);

        // The belt axis must be powered before syncing. While synced, a belt move of 30 shifts the
        // robot X by 30; after `SyncOff`, a further belt move leaves X unchanged.
        Axis belt = c.motion().axes(3);
        belt.movement().power(true);
        move.SyncOnWithLimits(new Motion.AxisRef(3), 0, 0);
        double x = info.GetActualPosition(MCS).point[0];
        belt.movement().moveRelative(30, 10000, 10, 10, 0);
        belt.movement().wait(20);
        assertEquals(x + 30, info.GetActualPosition(MCS).point[0], 1e-9);
        move.SyncOffWithLimits(new Motion.AxisRef(3), 0, 0, 0, RobotSetMode.ROBOT_SETMODE_TO);
        belt.movement().moveRelative(30, 10000, 10, 10, 0);
        belt.movement().wait(20);
        assertEquals(x + 30, info.GetActualPosition(MCS).point[0], 1e-9);

        // Writing before the cyclic channel is opened fails. Once it is open, an absolute write
        // and then a relative write of 1 give x+1, while a relative step of 100 is refused.
        assertThrows(MlpiException.class, () -> move.WriteCyclicChannel(at(0, 0, 0, MCS), Robot.RobotCyclicMode.ROBOT_CYCLIC_MODE_POS_ABS));
        move.OpenCyclicChannel(100, 100, 50, RobotSetMode.ROBOT_SETMODE_TO);
        move.WriteCyclicChannel(at(x, 0, 0, MCS), Robot.RobotCyclicMode.ROBOT_CYCLIC_MODE_POS_ABS);
        move.WriteCyclicChannel(at(1, 0, 0, MCS), Robot.RobotCyclicMode.ROBOT_CYCLIC_MODE_POS_REL);
        assertPoint(new double[] { x + 1, 0, 0 }, info.GetActualPosition(MCS));
        assertThrows(MlpiException.class, () -> move.WriteCyclicChannel(at(100, 0, 0, MCS), Robot.RobotCyclicMode.ROBOT_CYCLIC_MODE_POS_REL));
    }

    @Test
    public void safeZoneRefusesTarget()
    {
        // Zone 1 is an OUTSIDE_OK box from 40 to 60 on each axis. A target inside it is refused
        // with `E_LIMIT` and a zone diagnosis, and the robot stays at the origin.
        group.configuration().SetSafeZone(1, Robot.RobotSafeZoneType.ROBOT_SAFE_ZONE_TYPE_OUTSIDE_OK, 60, 60, 60, 40, 40, 40);
        MlpiException e = assertThrows(MlpiException.class, () -> moveTo(50, 50, 50));
        assertEquals(Target.E_LIMIT, e.getErrorNumber());
        assertEquals(RobotTarget.DIAG_SAFE_ZONE, group.information().GetKinematicValues().diagnosisNumber);
        assertPoint(new double[] { 0, 0, 0 }, group.information().GetActualPosition(MCS));
        moveTo(70, 50, 50);
        // Zone 2 is an INSIDE_OK box from 0 to 100, so X=120 lies outside it and is refused.
        group.configuration().SetSafeZone(2, Robot.RobotSafeZoneType.ROBOT_SAFE_ZONE_TYPE_INSIDE_OK, 100, 100, 100, 0, 0, 0);
        assertThrows(MlpiException.class, () -> moveTo(120, 50, 50));
    }

    @Test
    public void teachIn() throws Exception
    {
        GroupTeachIn teach = group.teachIn();
        // A SIMPLE write refuses a name that already exists, while OVERWRITE replaces the stored
        // point.
        teach.WritePoint("home", at(1, 2, 3, MCS), TeachInWriteOptions.MLPI_ROBOT_TEACH_IN_WRITE_POINT_SIMPLE);
        teach.WritePoint("pick", at(4, 5, 6, PCS1), TeachInWriteOptions.MLPI_ROBOT_TEACH_IN_WRITE_POINT_SIMPLE);
        assertThrows(MlpiException.class,
            () -> teach.WritePoint("home", at(0, 0, 0, MCS), TeachInWriteOptions.MLPI_ROBOT_TEACH_IN_WRITE_POINT_SIMPLE));
        teach.WritePoint("home", at(7, 8, 9, MCS), TeachInWriteOptions.MLPI_ROBOT_TEACH_IN_WRITE_POINT_OVERWRITE);
        assertPoint(new double[] { 7, 8, 9 }, teach.ReadPoint("home").teachPoint);
        // With an empty name this returns pick, and asking for the point after pick fails.
        GroupTeachIn.TeachInDataRead next = teach.ReadNextPoint("");
        assertEquals("pick", next.pointName);
        assertEquals(PCS1, next.teachPoint.type);
        assertThrows(MlpiException.class, () -> teach.ReadNextPoint("pick"));

        // The saved file holds home at (7,8,9) and pick at (4,5,6).
        Path dir = Files.createTempDirectory("points");
        String file = dir.resolve("cell.pts").toString();
        teach.SavePointFile(file, TeachInPointFileOptions.MLPI_ROBOT_TEACH_IN_NEW);
        teach.DeletePoints("pick");
        assertEquals(Target.E_NOTFOUND, assertThrows(MlpiException.class, () -> teach.ReadPoint("pick")).getErrorNumber());
        teach.WritePoint("home", at(0, 0, 1, MCS), TeachInWriteOptions.MLPI_ROBOT_TEACH_IN_WRITE_POINT_OVERWRITE);
        // With APPEND_OVERWRITE, home keeps its in-memory value (0,0,1) and only the missing pick
        // is added from the file. With APPEND, home is then replaced by the saved (7,8,9).
        teach.LoadPointFile(file, TeachInPointFileOptions.MLPI_ROBOT_TEACH_IN_APPEND_OVERWRITE);
        assertPoint(new double[] { 0, 0, 1 }, teach.ReadPoint("home").teachPoint);
        assertPoint(new double[] { 4, 5, 6 }, teach.ReadPoint("pick").teachPoint);
        teach.LoadPointFile(file, TeachInPointFileOptions.MLPI_ROBOT_TEACH_IN_APPEND);
        assertPoint(new double[] { 7, 8, 9 }, teach.ReadPoint("home").teachPoint);
        teach.DeletePoints("");
        teach.WritePoint("drop", at(1, 1, 1, MCS), TeachInWriteOptions.MLPI_ROBOT_TEACH_IN_WRITE_POINT_SIMPLE);
        // NEW replaces the whole in-memory set with the file contents, so drop, written just
        // before, is gone.
        teach.LoadPointFile(file, TeachInPointFileOptions.MLPI_ROBOT_TEACH_IN_NEW);
        assertThrows(MlpiException.class, () -> teach.ReadPoint("drop"));

        // Once the file is deleted, loading fails with `E_IO` and a second delete fails. The
        // directory is then empty, which `Files.delete` requires.
        teach.DeletePointFile(file);
        assertEquals(Target.E_IO, assertThrows(MlpiException.class,
            () -> teach.LoadPointFile(file, TeachInPointFileOptions.MLPI_ROBOT_TEACH_IN_NEW)).getErrorNumber());
        assertThrows(MlpiException.class, () -> teach.DeletePointFile(file));
        Files.delete(dir);
    }
}
