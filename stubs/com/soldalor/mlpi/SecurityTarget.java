/*
 * Stand-in for the controller's network services, which cannot be had here: serves the natives of
 * Security on the simulated target. The services are state in memory; no port is opened. A change
 * of state is refused where the service's control does not allow it at runtime.
 */
package com.soldalor.mlpi;

import java.util.LinkedHashMap;
import java.util.Map;

final class SecurityTarget
{
    static final class Service
    {
        Security.NetworkServiceState state;
        Security.NetworkServiceControl control;
        final Map<String, String> configuration = new LinkedHashMap<>();
    }

    static final Map<String, Service> services = new LinkedHashMap<>();

    static
    {
        reset();
    }

    private SecurityTarget()
    {
    }

    static synchronized void reset()
    {
        services.clear();
        add(Security.SECURITY_NETWORKSERVICE_FTP, true, Security.NetworkServiceControl.MLPI_SECURITY_SERVICE_NOTCHANGEABLE, "21");
        add(Security.SECURITY_NETWORKSERVICE_SSH, false, Security.NetworkServiceControl.MLPI_SECURITY_SERVICE_CHANGEABLE, "22");
        add(Security.SECURITY_NETWORKSERVICE_MLPI, true, Security.NetworkServiceControl.MLPI_SECURITY_SERVICE_DEACTIVATABLE, "5300");
        add(Security.SECURITY_NETWORKSERVICE_MLPIS, true, Security.NetworkServiceControl.MLPI_SECURITY_SERVICE_CHANGEABLE, "5301");
        add(Security.SECURITY_NETWORKSERVICE_OPCUA, false, Security.NetworkServiceControl.MLPI_SECURITY_SERVICE_ACTIVATABLE, "4840");
    }

    private static void add(String name, boolean enabled, Security.NetworkServiceControl control, String port)
    {
        Service s = new Service();
        s.state = enabled ? Security.NetworkServiceState.MLPI_SECURITY_SERVICE_ENABLED : Security.NetworkServiceState.MLPI_SECURITY_SERVICE_DISABLED;
        s.control = control;
        s.configuration.put("Port", port);
        s.configuration.put("Interface", "all");
        services.put(name, s);
    }

    private static Service service(Security self, String name)
    {
        long h = Target.session(self.getConnectionHandle()).handle;
        Service s = services.get(name);
        if (s == null)
        {
            throw Target.refuse(h, Target.E_NOTFOUND, "Unknown network service: " + name);
        }
        return s;
    }

    static synchronized Security.NetworkServiceInfo[] getNetworkServiceInformation(Security self)
    {
        Target.session(self.getConnectionHandle());
        return services.entrySet().stream().map(e -> {
            Security.NetworkServiceInfo info = new Security.NetworkServiceInfo();
            info.networkServiceName = e.getKey();
            info.networkServiceState = e.getValue().state;
            info.networkServiceControl = e.getValue().control;
            return info;
        }).toArray(Security.NetworkServiceInfo[]::new);
    }

    static synchronized Security.NetworkServiceState getNetworkServiceActivation(Security self, String networkServiceName)
    {
        return service(self, networkServiceName).state;
    }

    /** Only CHANGEABLE services switch both ways at runtime, DEACTIVATABLE ones only off. */
    static synchronized void setNetworkServiceActivation(Security self, String networkServiceName, Security.NetworkServiceState state)
    {
        Service s = service(self, networkServiceName);
        if (state == null || state == s.state)
        {
            return;
        }
        boolean allowed = s.control == Security.NetworkServiceControl.MLPI_SECURITY_SERVICE_CHANGEABLE
            || s.control == Security.NetworkServiceControl.MLPI_SECURITY_SERVICE_DEACTIVATABLE
                && state == Security.NetworkServiceState.MLPI_SECURITY_SERVICE_DISABLED;
        if (!allowed)
        {
            throw Target.refuse(self.getConnectionHandle(), Target.E_PERMISSION,
                "Network service " + networkServiceName + " is " + s.control + ": it cannot be set to " + state + " at runtime");
        }
        s.state = state;
    }

    static synchronized Security.NetworkConfigurationValue[] getNetworkServiceConfiguration(Security self, String networkServiceName)
    {
        return service(self, networkServiceName).configuration.entrySet().stream().map(e -> {
            Security.NetworkConfigurationValue v = new Security.NetworkConfigurationValue();
            v.name = e.getKey();
            v.value = e.getValue();
            return v;
        }).toArray(Security.NetworkConfigurationValue[]::new);
    }

    /** Sets known values of the service; a name or value past its limit, or an unknown name, is refused. */
    static synchronized void setNetworkServiceConfiguration(Security self, String networkServiceName,
        Security.NetworkConfigurationValue[] configurationList)
    {
        Service s = service(self, networkServiceName);
        for (Security.NetworkConfigurationValue v : configurationList)
        {
            if (!s.configuration.containsKey(v.name) || v.value == null
                || v.value.length() > Security.SECURITY_NETWORKCONFIGVALUE_MAX_VALUE_LEN)
            {
                throw Target.refuse(self.getConnectionHandle(), Target.E_INVALIDARG,
                    "Not a configuration value of " + networkServiceName + ": " + v.name + " = " + v.value);
            }
        }
        for (Security.NetworkConfigurationValue v : configurationList)
        {
            s.configuration.put(v.name, v.value);
        }
    }
}
