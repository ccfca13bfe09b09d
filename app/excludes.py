#!/usr/bin/env python3
"""Recomputes the "don't compile yet" part of the exclude list in app/pom.xml: compiles src/main/java with javac
against the libraries, the stand-ins and R, leaves out each file with an error, and repeats until the rest compiles.
Run from the repository root after `mvn -B -q package -DskipTests` (it reads libs/target, stubs/target/classes,
cfca-bc/target and R from app/target/generated-sources/r); it installs nothing."""
import os, re, subprocess, sys, tempfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
POM = os.path.join(ROOT, 'app', 'pom.xml')
BEGIN = "<!-- don't compile yet (app/excludes.py recomputes this part) -->"
END = "<!-- end don't compile yet -->"

def main():
    pom = open(POM, encoding='utf-8').read()
    twice = re.search(r'<!-- stand twice.*?<!-- end stand twice -->', pom, re.S).group(0)
    kept_out = {m.replace('*', '$$').replace('?', '$') for m in re.findall(r'<exclude>([^<]+)</exclude>', twice)}
    out = tempfile.mkdtemp()
    cpfile = os.path.join(out, 'cp.txt')
    subprocess.run(['mvn', '-q', '-B', 'dependency:build-classpath', '-Dmdep.outputFile=' + cpfile,
                    '-Dmdep.includeScope=compile'], cwd=os.path.join(ROOT, 'libs'), check=True)
    libs = [os.path.join(ROOT, 'libs', 'target', f) for f in os.listdir(os.path.join(ROOT, 'libs', 'target'))
            if f.startswith('security-libs') and f.endswith('.jar')]
    android = os.path.expanduser('~/.m2/repository/org/robolectric/android-all/15-robolectric-14663667-2/'
                                 'android-all-15-robolectric-14663667-2.jar')
    cfca_bc = [os.path.join(ROOT, 'cfca-bc', 'target', f) for f in os.listdir(os.path.join(ROOT, 'cfca-bc', 'target'))
               if f.startswith('security-cfca-bc') and f.endswith('.jar')]
    cp = ':'.join([os.path.join(ROOT, 'stubs', 'target', 'classes')] + libs + cfca_bc + [open(cpfile).read().strip(), android])
    src = os.path.join(ROOT, 'src', 'main', 'java')
    files = sorted(os.path.relpath(os.path.join(d, f), src) for d, _, fs in os.walk(src) for f in fs if f.endswith('.java'))
    files = [f for f in files if f not in kept_out]
    gen = os.path.join(ROOT, 'app', 'target', 'generated-sources', 'r')
    generated = [os.path.join(d, f) for d, _, fs in os.walk(gen) for f in fs if f.endswith('.java')]
    excluded = set()
    while True:
        current = [os.path.join(src, f) for f in files if f not in excluded] + generated
        listing = os.path.join(out, 'files.txt')
        open(listing, 'w').write('\n'.join(current))
        r = subprocess.run(['javac', '-nowarn', '-encoding', 'UTF-8', '-Xmaxerrs', '1000000', '-XDshould-stop.ifError=FLOW',
                            '-proc:none', '-implicit:none', '-sourcepath', '', '-d', os.path.join(out, 'classes'),
                            '-cp', cp, '@' + listing], capture_output=True, text=True)
        bad = {os.path.relpath(m, src) for m in re.findall(r'^(\S+\.java):\d+: error', r.stderr, re.M)}
        if any(b.startswith('..') for b in bad):
            sys.exit('errors outside src/main/java:\n' + r.stderr[:5000])
        if not bad:
            break
        print('%d files with errors' % len(bad), flush=True)
        excluded |= bad
    entries = '\n'.join('            <exclude>%s</exclude>' % f.replace('$$', '*') for f in sorted(excluded))
    pom = re.sub(re.escape(BEGIN) + r'.*?' + re.escape(END), lambda m: BEGIN + '\n' + entries + '\n            ' + END, pom, flags=re.S)
    open(POM, 'w', encoding='utf-8').write(pom)
    print('left out: %d of %d files' % (len(excluded), len(files)))

if __name__ == '__main__':
    main()
