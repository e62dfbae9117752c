#!/usr/bin/env python3
"""Gradle-like flattening of an Android dependency graph for Maven.
usage: flatten-deps.py g:a:v ...   (top-level Android deps)
Repeatedly runs `mvn dependency:tree -Dverbose` on a throwaway POM that declares every artifact
seen so far at the highest version anyone asked for, until nothing changes; prints one
<dependency> line per artifact (type from the artifact's own POM packaging), each with a
*:* exclusion so Maven resolves nothing else."""
import os, re, subprocess, sys, tempfile

REPO = os.path.expanduser('~/.m2/repository')
SKIP = re.compile(r'^(org\.jetbrains\.kotlin:kotlin-stdlib.*|org\.jetbrains:annotations)$')

def vkey(v):
    # numeric parts first; a qualifier (alpha/beta/rc/...) sorts before the plain release
    m = re.match(r'^([0-9.]+)(.*)$', v)
    nums, qual = (m.group(1), m.group(2)) if m else ('0', v)
    n = [int(x) for x in nums.strip('.').split('.') if x.isdigit()]
    n += [0] * (6 - len(n))
    q = qual.lstrip('-.').lower()
    if not q:
        qk = (9, 0)
    else:
        mm = re.match(r'([a-z]+)(\d*)', q)
        name, num = (mm.group(1), int(mm.group(2) or 0)) if mm else (q, 0)
        qk = ({'alpha': 1, 'beta': 2, 'rc': 3}.get(name, 0), num)
    return (n, qk)

def newer(a, b):
    return vkey(a) > vkey(b)

def packaging(g, a, v):
    pom = os.path.join(REPO, g.replace('.', '/'), a, v, f'{a}-{v}.pom')
    if not os.path.exists(pom):
        subprocess.run(['mvn', '-q', '-B', 'org.apache.maven.plugins:maven-dependency-plugin:3.8.1:get', f'-Dartifact={g}:{a}:{v}:pom', '-Dtransitive=false'],
                       stdout=subprocess.DEVNULL, stderr=subprocess.DEVNULL)
    try:
        t = open(pom, encoding='utf-8').read()
    except OSError:
        return 'jar'
    t = re.sub(r'<dependencyManagement>.*?</dependencyManagement>', '', t, flags=re.S)
    m = re.search(r'<packaging>([^<]+)</packaging>', t)
    p = m.group(1).strip() if m else 'jar'
    return 'aar' if p == 'aar' else 'jar'

def tree(deps):
    d = tempfile.mkdtemp()
    body = '\n'.join(
        f'<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version></dependency>'
        for (g, a), v in sorted(deps.items()))
    # dependencyManagement is keyed by type too: manage both the jar- and the aar-typed references
    body_aar = body.replace('</version></dependency>', '</version><type>aar</type></dependency>')
    open(os.path.join(d, 'pom.xml'), 'w').write(f'''<project xmlns="http://maven.apache.org/POM/4.0.0">
<modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>x</artifactId><version>1</version>
<dependencyManagement><dependencies>{body}{body_aar}</dependencies></dependencyManagement>
<dependencies>{body}</dependencies></project>''')
    out = os.path.join(d, 'tree.txt')
    r = subprocess.run(['mvn', '-q', '-B', 'org.apache.maven.plugins:maven-dependency-plugin:3.8.1:tree', '-Dverbose', f'-DoutputFile={out}'],
                       cwd=d, stdout=subprocess.PIPE, stderr=subprocess.STDOUT, text=True)
    if r.returncode != 0:
        m = re.search(r'Could not resolve version conflict among \[(.*?)\] ->', r.stdout, re.S)
        if not m:
            sys.exit(r.stdout[-3000:])
        return ('CONFLICT', m.group(1))
    return open(out).read()

def main():
    deps = {}
    for spec in sys.argv[1:]:
        g, a, v = spec.split(':')[:3]
        deps[(g, a)] = v
    for it in range(40):
        txt = tree(deps)
        changed = False
        if isinstance(txt, tuple):  # hard-range clash: pin the clashing artifact at its highest version
            for chain in txt[1].split(', '):
                g, a, _, v = chain.split(' -> ')[-1].split(':')[:4]
                v = v.strip('[]()').split(',')[0]
                if newer(v, deps.get((g, a), '0')):
                    deps[(g, a)] = v
            print(f'iteration {it}: pinned a range clash ({g}:{a}:{deps[(g, a)]})', file=sys.stderr)
            continue
        for m in re.finditer(r'([\w.\-]+):([\w.\-]+):(jar|aar|pom|bundle):([^:\s]+):(compile|runtime|provided)', txt):
            g, a, _, v, _ = m.groups()
            v = v.strip('[]()').split(',')[0]
            if SKIP.match(f'{g}:{a}'):
                continue
            if (g, a) not in deps or newer(v, deps[(g, a)]):
                deps[(g, a)] = v
                changed = True
        # "version managed from X" / "omitted for conflict with X": X was requested too
        for m in re.finditer(r'([\w.\-]+):([\w.\-]+):(?:jar|aar|pom|bundle):[^:\s]+:\w+ - (?:version managed from|omitted for conflict with) \[?([\w.\-]+)', txt):
            g, a, v = m.groups()
            if not SKIP.match(f'{g}:{a}') and newer(v, deps.get((g, a), '0')):
                deps[(g, a)] = v
                changed = True
        # Gradle-style constraints: AndroidX POMs list their version-aligned siblings in
        # <dependencyManagement>; Gradle honours them for modules already in the graph, Maven doesn't
        for (g, a), v in list(deps.items()):
            pom = os.path.join(REPO, g.replace('.', '/'), a, v, f'{a}-{v}.pom')
            if not os.path.exists(pom):
                continue
            t = open(pom, encoding='utf-8').read()
            dm = re.search(r'<dependencyManagement>(.*?)</dependencyManagement>', t, re.S)
            if not dm:
                continue
            for c in re.finditer(r'<groupId>([^<]+)</groupId>\s*<artifactId>([^<]+)</artifactId>\s*<version>([^<]+)</version>', dm.group(1)):
                cg, ca, cv = c.groups()
                cv = cv.strip('[]()').split(',')[0]
                if (cg, ca) in deps and not SKIP.match(f'{cg}:{ca}') and newer(cv, deps[(cg, ca)]):
                    deps[(cg, ca)] = cv
                    changed = True
        print(f'iteration {it}: {len(deps)} artifacts', file=sys.stderr)
        if not changed:
            break
    for (g, a), v in sorted(deps.items()):
        t = packaging(g, a, v)
        typ = '<type>aar</type>' if t == 'aar' else ''
        print(f'    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>{typ}'
              f'<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>')

main()
