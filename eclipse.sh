#!/usr/bin/env bash
# Starts the Eclipse 4.26 IDE workbench from Debian's packages with this plug-in (target/classes) and each bundle
# given (a jar or a bundle folder), on the workspace $WS (default target/workspace). $JAVA_OPTS go to the JVM;
# APP=ID runs another application; arguments after -- go to the launcher and the application. Needs a display.
set -euo pipefail
HERE=$(cd "$(dirname "$0")" && pwd); J=/usr/share/java; WORK=$HERE/target/eclipse; LIB=$WORK/lib; CFG=$WORK/configuration
WS=$(realpath -m "${WS:-$HERE/target/workspace}"); APP=${APP:-org.eclipse.ui.ide.workbench}
[ -f "$HERE/target/classes/META-INF/MANIFEST.MF" ] || { echo "build first: mvn -B verify" >&2; exit 2; }

# Debian's bundles, by jar name in /usr/share/java
DEB="equinox-common@2:start org.apache.felix.scr@2:start equinox-event@2:start eclipse-core-runtime@start
 xml-apis-ext icu4j jna jna-platform atinject-jsr330-api servlet-api commons-jxpath geronimo-annotation-1.3-spec xz
 eclipse-compare eclipse-compare-core eclipse-core-commands eclipse-core-contenttype eclipse-core-databinding
 eclipse-core-databinding-observable eclipse-core-databinding-property eclipse-core-expressions eclipse-core-filebuffers
 eclipse-core-filesystem eclipse-core-jobs eclipse-core-net eclipse-core-resources eclipse-core-variables
 eclipse-debug-core eclipse-e4-core-commands eclipse-e4-core-contexts eclipse-e4-core-di eclipse-e4-core-di-annotations
 eclipse-e4-core-di-extensions eclipse-e4-core-di-extensions-supplier eclipse-e4-core-services eclipse-e4-emf-xpath
 eclipse-e4-ui-bindings eclipse-e4-ui-css-core eclipse-e4-ui-css-swt eclipse-e4-ui-css-swt-theme eclipse-e4-ui-di
 eclipse-e4-ui-dialogs eclipse-e4-ui-ide eclipse-e4-ui-model-workbench eclipse-e4-ui-services eclipse-e4-ui-widgets
 eclipse-e4-ui-workbench eclipse-e4-ui-workbench-addons-swt eclipse-e4-ui-workbench-renderers-swt
 eclipse-e4-ui-workbench-swt eclipse-e4-ui-workbench3 eclipse-emf-common eclipse-emf-ecore eclipse-emf-ecore-change
 eclipse-emf-ecore-xmi equinox-app equinox-bidi equinox-p2-artifact-repository equinox-p2-core equinox-p2-engine
 equinox-p2-jarprocessor equinox-p2-metadata equinox-p2-metadata-repository equinox-p2-repository equinox-preferences
 equinox-registry equinox-security eclipse-help eclipse-jface eclipse-jface-databinding eclipse-jface-text
 eclipse-ltk-core-refactoring eclipse-ltk-ui-refactoring eclipse-team-core eclipse-team-ui eclipse-text eclipse-ui
 eclipse-ui-console eclipse-ui-editors eclipse-ui-forms eclipse-ui-ide eclipse-ui-ide-application eclipse-ui-navigator
 eclipse-ui-navigator-resources eclipse-ui-views eclipse-ui-views-properties-tabbed
 eclipse-ui-workbench eclipse-ui-workbench-texteditor eclipse-urischeme"
LIST=()
for n in $DEB; do LIST+=("$J/${n%%@*}.jar${n#"${n%%@*}"}"); done

# OSGi bundles that Debian lacks, fetched once from Maven Central
for c in org.osgi:org.osgi.service.event:1.4.1 org.osgi:org.osgi.util.promise:1.2.0 org.osgi:org.osgi.util.function:1.2.0 \
    org.osgi:org.osgi.service.prefs:1.1.2 org.bouncycastle:bcprov-jdk18on:1.72 org.bouncycastle:bcpg-jdk18on:1.72; do
  IFS=: read -r g a v <<<"$c"; LIST+=("$LIB/$a-$v.jar")
  [ -f "$LIB/$a-$v.jar" ] || mvn -B -q dependency:copy -Dartifact="$c" -DoutputDirectory="$LIB" >&2
done

# wrapper bundles: Debian's SWT manifest gives the wrong version and hides swt.internal.gtk*; its batik manifests are stale
wrap() { # folder symbolic-name version "jars" "headers"
  mkdir -p "$1/META-INF"; for j in $4; do ln -sfn "$J/$j" "$1/$j"; done
  printf 'Manifest-Version: 1.0\nBundle-ManifestVersion: 2\nBundle-SymbolicName: %s\nBundle-Version: %s\nBundle-ClassPath: %s\n%s\n' \
    "$2" "$3" "$(echo $4 | tr ' ' ,)" "$5" >"$1/META-INF/MANIFEST.MF"; LIST+=("$1"); }
SWTP="swt swt.accessibility swt.awt swt.browser swt.custom swt.dnd swt.events swt.graphics swt.internal swt.internal.cairo
 swt.internal.accessibility.gtk swt.internal.dnd.gtk swt.internal.gtk swt.internal.gtk3 swt.internal.gtk4 swt.internal.image
 swt.internal.opengl.glx swt.internal.webkit swt.layout swt.opengl swt.printing swt.program swt.widgets"
wrap "$WORK/bundles/org.eclipse.swt" "org.eclipse.swt;singleton:=true" 3.122.0.debian swt4.jar \
  "Export-Package: $(printf 'org.eclipse.%s,' $SWTP | sed 's/,$//')"
wrap "$WORK/bundles/org.apache.batik.css" org.apache.batik.css 1.16.0 \
  "batik-css.jar batik-util.jar batik-i18n.jar batik-constants.jar batik-ext.jar xmlgraphics-commons.jar" \
  "Require-Bundle: org.w3c.css.sac
Export-Package: org.apache.batik.css.parser,org.apache.batik.css.engine,org.apache.batik.css.engine.value"

# this plug-in and the bundles given
LIST+=("$HERE/target/classes")
while [ $# -gt 0 ] && [ "$1" != "--" ]; do
  [ -e "$1" ] || { echo "no such bundle: $1" >&2; exit 2; }; LIST+=("$(readlink -f "$1")"); shift
done
[ "${1:-}" = "--" ] && shift
for e in "${LIST[@]}"; do [ -e "${e%%@*}" ] || { echo "missing ${e%%@*} (apt-get install?)" >&2; exit 3; }; done

# a fresh configuration area on each start (Equinox caches manifests)
rm -rf "$CFG"; mkdir -p "$CFG" "$WS"
{ printf 'osgi.bundles='; printf 'reference:file:%s,' "${LIST[@]}" | sed 's/,$//'; echo
  echo "osgi.bundles.defaultStartLevel=4"
  echo "eclipse.application=$APP"
  echo "osgi.instance.area=file:$WS"
  echo "osgi.compatibility.bootdelegation=true"
  echo "eclipse.pluginCustomization=$CFG/plugin_customization.ini"; } >"$CFG/config.ini"
printf '%s\n' org.eclipse.urischeme/skipAutoRegistration=true \
  org.eclipse.ui.ide/EXIT_PROMPT_ON_CLOSE_LAST_WINDOW=false >"$CFG/plugin_customization.ini"

export GDK_BACKEND=x11 NO_AT_BRIDGE=1
exec java ${JAVA_OPTS:-} -Dosgi.framework=file:$J/eclipse-osgi.jar -jar $J/equinox-launcher.jar -install "$WORK" \
  -configuration "$CFG" -data "$WS" -consoleLog -clearPersistedState "$@"
