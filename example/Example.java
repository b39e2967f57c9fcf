/*
 * Runs one session of the connection API from connect to disconnect. It names the connection and
 * prints the target's description of it, measures round trips with testConnection, starts the PLC
 * application, writes one variable as text and reads it back, then powers axis 1, moves it and
 * prints its position. Every call after connect uses the same open connection, so disconnect has
 * to stay last.
 */
import com.soldalor.mlpi.MlpiConnection;

/**
 * A short program as a user of the library writes it. On this machine it runs on the stand-in
 * target: mvn -q process-test-classes exec:exec@example
 */
public class Example
{
    public static void main(String[] args)
    {
        MlpiConnection connection = new MlpiConnection();
        connection.connect("localhost");
        connection.setNameOfConnection("example");

        MlpiConnection.ConnectionDescription description = connection.getOwnConnectionDescription();
        java.lang.System.out.println("connection " + description.uid + " of " + description.user + " to '"
            + description.uri + "' named " + description.name + ", requests: " + description.requestCounter);

        MlpiConnection.ConnectionInfo info = connection.testConnection(5, 1);
        java.lang.System.out.printf("round trips in ms: min %.4f, max %.4f, average %.4f, deviation %.4f%n",
            info.minimum, info.maximum, info.average, info.standardDeviation);

        connection.logic().startApplication();
        connection.logic().writeVariableBySymbolAsString("Application.GVL.iSpeed", "250");
        java.lang.System.out.println("Application.GVL.iSpeed = "
            + connection.logic().readVariableBySymbolAsString("Application.GVL.iSpeed"));

        com.soldalor.mlpi.Axis axis = connection.motion().axes(1);
        // Power comes before the move: MotionTest expects a move on an unpowered axis to fail with
        // E_STATE.
        axis.movement().power(true);
        axis.movement().moveAbsolute(120.0, 1000.0, 500.0, 500.0, 0.0);
        axis.movement().wait(200);
        java.lang.System.out.println(axis.getName() + " actual position: " + axis.getActualPosition());

        connection.disconnect();
    }
}
