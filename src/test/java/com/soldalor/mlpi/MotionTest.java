/*
 * Tests three configured axes, axis 1 real and axis 3 virtual, with axis 3 used as the master.
 * connect calls Target.reboot, connects and takes the Axis objects for numbers 1, 2 and 3. Moves
 * take time, so checks sleep or call wait before reading positions. The tests cover group reads of
 * values, units and status, axis settings and defaults, single-axis moves and their errors, the
 * position limit, gear, phasing, cam and profile coupling to axis 3, and cyclic setpoint channels.
 */
package com.soldalor.mlpi;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.soldalor.mlpi.Motion.AxisRef;

/** Axes, their settings and their moves. */
public class MotionTest
{
    private final MlpiConnection c = new MlpiConnection();
    private Axis x;
    private Axis y;
    private Axis master;

    @Before
    public void connect()
    {
        Target.reboot();
        c.connect("localhost");
        x = c.motion().axes(1);
        y = c.motion().axes(2);
        master = c.motion().axes(3);
    }

    @After
    public void disconnect()
    {
        c.disconnect();
    }

    @Test
    public void axesOverview()
    {
        Motion.AxisInformation[] axes = c.motion().getConfiguredAxes();
        assertEquals(3, axes.length);
        assertEquals("X_Axis", axes[0].name);
        assertEquals(Motion.AxisType.AXISTYPE_REAL, axes[0].axisType);
        assertEquals(Motion.AxisType.AXISTYPE_VIRTUAL, axes[2].axisType);
        // axes returns the same object for the same number, whether given as int or short.
        assertSame(x, c.motion().axes((short) 1));
        assertThrows(RuntimeException.class, () -> c.motion().axes(0));

        x.movement().power(true);
        AxisRef[] refs = { new AxisRef(1), new AxisRef(3) };
        Motion.AxisValues[] values = c.motion().getAxisValues(refs);
        // state is a bit set; masking with POWERED shows axis 1 powered after power(true) and axis
        // 3 not.
        assertEquals(MotionTarget.POWERED, values[0].state & MotionTarget.POWERED);
        assertEquals(0, values[1].state & MotionTarget.POWERED);
        assertEquals("deg", c.motion().getAxisUnits(refs)[1].position);
        assertEquals(1, c.motion().getAxisStatus(refs)[0].condition);
        assertThrows(MlpiException.class, () -> c.motion().getAxisValues(new AxisRef[] { new AxisRef(9) }));
    }

    @Test
    public void axisSettings()
    {
        x.setName("Feeder");
        assertEquals("Feeder", x.getName());
        // Axis names must differ, so y cannot also take Feeder.
        assertThrows(MlpiException.class, () -> y.setName("Feeder"));
        x.setModulo(100);
        x.setPositionLimitPos(500);
        x.setPositionLimitNeg(-20);
        x.setVelocityLimitPos(300);
        x.setVelocityLimitNeg(-200);
        x.setAccelerationLimitBip(40);
        x.setJerkLimitBip(80);
        x.setTorqueLimitBip(12);
        x.setSlaveDriveFeedTravel(3.5);
        assertEquals(100, x.getModulo(), 0);
        assertEquals(500, x.getPositionLimitPos(), 0);
        assertEquals(-20, x.getPositionLimitNeg(), 0);
        assertEquals(300, x.getVelocityLimitPos(), 0);
        assertEquals(-200, x.getVelocityLimitNeg(), 0);
        // The bipolar velocity limit reads as the smaller magnitude of 300 and -200, which is 200.
        assertEquals(200, x.getVelocityLimitBip(), 0);
        assertEquals(40, x.getAccelerationLimitBip(), 0);
        assertEquals(80, x.getJerkLimitBip(), 0);
        assertEquals(12, x.getTorqueLimitPos(), 0);
        // One bipolar torque limit of 12 sets both sides, +12 and -12; the bipolar velocity of 50
        // below likewise moves the negative side to -50.
        assertEquals(-12, x.getTorqueLimitNeg(), 0);
        assertEquals(3.5, x.getSlaveDriveFeedTravel(), 0);
        x.setVelocityLimitBip(50);
        assertEquals(-50, x.getVelocityLimitNeg(), 0);
        // Defaults restore the limit and modulo, 1000 and 0, but keep the name.
        x.loadDefaultParameters();
        assertEquals(1000, x.getPositionLimitPos(), 0);
        assertEquals(0, x.getModulo(), 0);
        assertEquals("Feeder", x.getName());
        assertEquals(0, x.getDiagnosisNumber());
    }

    @Test
    public void singleAxisMoves() throws Exception
    {
        Movement m = x.movement();
        MlpiException e = assertThrows(MlpiException.class, () -> m.moveAbsolute(10, 100, 10, 10, 0));
        assertEquals(Target.E_STATE, e.getErrorNumber());
        // A move on an unpowered axis fails with E_STATE and leaves DIAG_NOT_POWERED set until
        // clearError.
        assertEquals(MotionTarget.DIAG_NOT_POWERED, x.getDiagnosisNumber());
        x.clearError();
        assertEquals(0, x.getDiagnosisNumber());

        m.power(true);
        m.home();
        m.moveAbsolute(20, 1000, 10, 10, 0);
        Thread.sleep(5);
        // After 5 ms the axis is under way, and after 35 ms in all it has reached 20 with velocity
        // back at 0.
        assertTrue(x.getActualPosition() > 0);
        Thread.sleep(30);
        assertEquals(20, x.getActualPosition(), 1e-9);
        assertEquals(20, x.getInterpolatedPosition(), 1e-9);
        assertEquals(0, x.getActualVelocity(), 0);
        m.moveRelative(-5, 10000, 10, 10, 0);
        m.moveAdditive(2, 10000, 10, 10, 0);
        m.wait(20);
        // The relative -5 and the additive 2 give 20 - 5 + 2 = 17.
        assertEquals(17, x.getActualPosition(), 1e-9);

        m.moveVelocity(-100, 10, 10, 0);
        // The interpolated velocity takes the commanded -100 at once, while the position drops
        // only over the next 20 ms.
        assertEquals(-100, x.getInterpolatedVelocity(), 0);
        Thread.sleep(20);
        assertTrue(x.getActualPosition() < 17);
        m.stop(true, 10, 0);
        double stopped = x.getActualPosition();
        Thread.sleep(10);
        // After stop the position holds, so two reads 10 ms apart match exactly.
        assertEquals(stopped, x.getActualPosition(), 0);

        m.moveContinuousAbsolute(30, 10000, 10, 10, 0, 50);
        Thread.sleep(20);
        assertEquals(50, x.getActualVelocity(), 0);
        // A continuous move passes its target 30 and keeps the last argument, 50, as its velocity;
        // the relative one with 0 comes to rest.
        assertTrue(x.getActualPosition() > 30);
        m.moveContinuousRelative(-10, 10000, 10, 10, 0, 0);
        m.wait(20);
        assertEquals(0, x.getActualVelocity(), 0);
        m.torqueControl(5, 0.01);
        assertEquals(5, x.getActualTorque(), 0);
        assertEquals(5, x.getInterpolatedTorque(), 0);
        assertThrows(MlpiException.class, () -> m.torqueControl(500, 0.01));
        m.setAbsoluteMeasurement();
        assertEquals(0, x.getActualAcceleration(), 0);
    }

    @Test
    public void positionLimit() throws Exception
    {
        Movement m = x.movement();
        m.power(true);
        // 2000 lies beyond the default positive limit of 1000, so the move fails with E_LIMIT, and
        // later moves stay refused until clearError.
        MlpiException e = assertThrows(MlpiException.class, () -> m.moveAbsolute(2000, 100, 10, 10, 0));
        assertEquals(Target.E_LIMIT, e.getErrorNumber());
        assertEquals(MotionTarget.DIAG_POSITION_LIMIT, x.getDiagnosisNumber());
        assertTrue(x.getDiagnosisText().contains("limit"));
        assertThrows(MlpiException.class, () -> m.moveAbsolute(10, 100, 10, 10, 0));
        assertEquals(MotionTarget.DIAG_POSITION_LIMIT, x.getDiagnosisNumber());
        x.clearError();

        x.setPositionLimitPos(5);
        m.moveVelocity(1000, 10, 10, 0);
        Thread.sleep(20);
        // A velocity move against a limit of 5 stops exactly at 5 and at rest, with
        // DIAG_POSITION_LIMIT set.
        assertEquals(5, x.getActualPosition(), 0);
        assertEquals(MotionTarget.DIAG_POSITION_LIMIT, x.getDiagnosisNumber());
        assertEquals(0, x.getActualVelocity(), 0);
    }

    @Test
    public void synchronisedMoves() throws Exception
    {
        master.movement().power(true);
        x.movement().power(true);
        x.movement().gearIn(new AxisRef(3), 1, 2, 10);
        master.movement().moveRelative(100, 10000, 10, 10, 0);
        master.movement().wait(20);
        // With gear arguments 1 and 2, x follows half the master's travel: 100 gives 50.
        assertEquals(50, x.getActualPosition(), 1e-9);
        x.movement().phasingSlave(5, 10, 10, 0);
        assertEquals(55, x.getActualPosition(), 1e-9);
        x.movement().phasing(10, 10, 10, 0);
        // phasing shifts the master by 10, and at half ratio x gains 5, from 55 to 60;
        // phasingSlave added its 5 directly.
        assertEquals(60, x.getActualPosition(), 1e-9);
        x.movement().synchronOut();
        master.movement().moveRelative(100, 10000, 10, 10, 0);
        master.movement().wait(20);
        // After synchronOut the master's next 100 leaves x at 60, and phasing is refused.
        assertEquals(60, x.getActualPosition(), 1e-9);
        assertThrows(MlpiException.class, () -> x.movement().phasing(1, 1, 1, 0));

        y.movement().power(true);
        y.movement().gearInPos(new AxisRef(3), 2, 1, 7, Motion.StartMode.STARTMODE_ABSOLUTE, Motion.SyncDirection.SYNC_SHORTESTWAY);
        master.movement().moveVelocity(100, 10, 10, 0);
        Thread.sleep(20);
        assertTrue(y.getActualPosition() > 7);
        // With arguments 2 and 1, y runs at twice the master's velocity: 100 gives 200.
        assertEquals(200, y.getActualVelocity(), 0);
        master.movement().stop(true, 10, 0);

        y.movement().camIn(new AxisRef(3), 1, 4, 0, 0, Motion.SyncDirection.SYNC_CATCHUP,
            Motion.StartMode.STARTMODE_ABSOLUTE, Motion.CamTableId.CAM_TABLE_1);
        double base = y.getActualPosition();
        master.movement().moveRelative(40, 10000, 10, 10, 0);
        master.movement().wait(20);
        // With cam arguments 1 and 4, the master's 40 moves y by 40 / 4 = 10.
        assertEquals(base + 10, y.getActualPosition(), 1e-9);

        x.movement().flexProfile(new AxisRef(3), 3, 1, 0, 1, false, 0, Motion.ProfileStartPoint.SLAVE_CURRENT_MASTER_CURRENT,
            0, 0, Motion.SyncType.SYNC_DIRECT, 10, 10, Motion.ProfileExecutionMode.EXECUTE_SINGLE);
        master.movement().moveRelative(10, 10000, 10, 10, 0);
        master.movement().wait(20);
        // The profile with 3 and 1 turns the master's 10 into 30 for x, from 60 to 90.
        assertEquals(90, x.getActualPosition(), 1e-9);
        assertThrows(MlpiException.class, () -> master.movement().gearIn(new AxisRef(1), 1, 1, 10));
    }

    @Test
    public void cyclicChannels()
    {
        Movement m = x.movement();
        m.power(true);
        // Cyclic writes fail with E_STATE until their channel is opened; once a channel is open,
        // each write shows up at once as the actual value.
        assertEquals(Target.E_STATE, assertThrows(MlpiException.class, () -> m.writeCyclicPosition(3)).getErrorNumber());
        m.openCyclicPositionChannel();
        m.writeCyclicPosition(3);
        assertEquals(3, x.getActualPosition(), 0);
        m.openCyclicVelocityChannel();
        m.writeCyclicVelocity(25);
        assertEquals(25, x.getActualVelocity(), 0);
        m.openCyclicTorqueChannel();
        m.writeCyclicTorque(4);
        assertEquals(4, x.getActualTorque(), 0);
        assertThrows(MlpiException.class, () -> m.writeCyclicAnalog(1));
        m.openCyclicAnalogChannel();
        m.writeCyclicAnalog(1);
    }
}
